/*
 * Wraps an LCObject so the rest of the app can use it through ISObject. Most calls delegate
 * directly, but a missing date becomes the current time and a missing string becomes "". The
 * wrapped object comes from the constructor or from setName. After the no-argument constructor it
 * is null until setName runs. save uploads in the background and reports the outcome to the
 * callback.
 */
package com.ss.berris.saas;

import cn.leancloud.LCObject;

import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISucceedCallback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Date;

public class LeanCloudObject implements ISObject {
    private LCObject object;

    /**
     * Returns a new, unsaved object of class "Users".
     */
    public static LeanCloudObject getUsers(){
        LeanCloudObject o = new LeanCloudObject();
        o.setName("Users");
        return o;
    }

    public LeanCloudObject() {

    }

    public LeanCloudObject(LCObject object) {
        this.object = object;
    }

    @Override
    public void setName(String name) {
        // Replaces the wrapped object with a fresh one of the named class, so any fields put
        // earlier are discarded.
        this.object = new LCObject(name);
    }

    @Override
    public boolean getBoolean(String key) {
        return object.getBoolean(key);
    }

    @Override
    public Date getDate(String key) {
        Date result = object.getDate(key);
        // A missing date reads as the time of this call, so two reads can give different values.
        return result == null ? new Date() : result;
    }

    @Override
    public int getInt(String key) {
        return object.getInt(key);
    }

    @Override
    public long getLong(String key) {
        return object.getLong(key);
    }

    @Override
    public ISObject getObject(String key) {
        return new LeanCloudObject(object.getLCObject(key));
    }

    @Override
    public String getObjectId() {
        return object.getObjectId();
    }

    @Override
    public String getString(String key) {
        String result =object.getString(key);
        return result == null ? "" : result;
    }

    @Override
    public void increment(String key) {
        object.increment(key);
    }

    @Override
    public void put(String key, Object value) {
        object.put(key, value);
    }

    @Override
    public void save(final ISucceedCallback callback) {
        // The Disposable from onSubscribe is not kept, so a save started here cannot be cancelled.
        object.saveInBackground().subscribe(new Observer<LCObject>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LCObject object) {
                String id = object.getObjectId();
                // An empty id is reported as null, so callers only need to test for null.
                id = id.isEmpty() ? null : id;
                callback.onSucceed(id);
            }

            @Override
            public void onError(Throwable e) {
                // Only the message is passed on, and it may be null.
                callback.onFail(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void setObjectId(String id) {
        object.setObjectId(id);
    }
}
