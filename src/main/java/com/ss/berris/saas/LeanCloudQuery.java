/*
 * Wraps an LCQuery behind ISQuery as a chainable builder. setName, or getUsers, creates a query
 * for a class. equalTo, notEqualTo, greaterThan, lessThan, like, limit and orderByDescending add
 * to that same query and return this. or and and build a new LeanCloudQuery from the queries
 * passed in. find runs the query in the background and hands the matches to the callback wrapped
 * as LeanCloudObject.
 */
package com.ss.berris.saas;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.ss.common.Logger;

import indi.shinado.piping.saas.IFoundCallback;
import indi.shinado.piping.saas.ISObject;
import indi.shinado.piping.saas.ISQuery;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LeanCloudQuery implements ISQuery {
    /**
     * Null until setName or the LCQuery constructor sets it. or and and read this field from each
     * argument.
     */
    public LCQuery<LCObject> query;

    /**
     * Queries class "Users", the same class LeanCloudObject.getUsers creates.
     */
    public static LeanCloudQuery getUsers(){
        LeanCloudQuery o = new LeanCloudQuery();
        o.setName("Users");
        return o;
    }

    public LeanCloudQuery() {
    }

    public LeanCloudQuery(LCQuery<LCObject> query) {
        this.query = query;
    }

    @Override
    public ISQuery equalTo(String key, Object value) {
        query.whereEqualTo(key, value);
        return this;
    }

    @Override
    public void find(final IFoundCallback callback) {
        query.findInBackground().subscribe(new Observer<List<LCObject>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<LCObject> LCObjects) {
                List<ISObject> result = new ArrayList<>();
                // A null result list is reported as an empty list rather than null.
                if(LCObjects != null){
                    for (LCObject object: LCObjects) {
                        result.add(new LeanCloudObject(object));
                    }
                }

                callback.found(result);
            }

            @Override
            public void onError(Throwable e) {
                log("failed because: " + e.getMessage());
                callback.onFailed(e.getMessage());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void log(String msg){
        Logger.d(getClass().getSimpleName(), msg);
    }

    @Override
    public ISQuery greaterThan(String key, Object value) {
        query.whereGreaterThan(key, value);
        return this;
    }

    @Override
    public ISQuery lessThan(String key, Object value) {
        query.whereLessThan(key, value);
        return this;
    }

    @Override
    public ISQuery like(String key, String value) {
        // whereMatches matches against a regular expression, so value is a pattern, not a wildcard
        // string.
        query.whereMatches(key, value);
        return this;
    }

    @Override
    public ISQuery limit(int limit) {
        query.limit(limit);
        return this;
    }

    @Override
    public ISQuery notEqualTo(String key, Object value) {
        query.whereNotEqualTo(key, value);
        return this;
    }

    @Override
    public ISQuery or(ISQuery... queries) {
        List<LCQuery<LCObject>> lcQueries  = new ArrayList<>();

        for (ISQuery query : queries) {
            // Every argument must be a LeanCloudQuery; any other ISQuery implementation fails this
            // cast with ClassCastException.
            LeanCloudQuery que = (LeanCloudQuery) query;
            lcQueries.add(que.query);
        }
        // The receiver's own constraints are not included: a.or(b, c) matches what b or c matches,
        // and a itself is unchanged. and behaves the same way.
        return new LeanCloudQuery(LCQuery.or(lcQueries));
    }

    @Override
    public ISQuery and(ISQuery... queries) {
        List<LCQuery<LCObject>> lcQueries  = new ArrayList<>();

        for (ISQuery query : queries) {
            LeanCloudQuery que = (LeanCloudQuery) query;
            lcQueries.add(que.query);
        }
        return new LeanCloudQuery(LCQuery.and(lcQueries));
    }

    @Override
    public ISQuery orderByDescending(String key) {
        query.orderByDescending(key);
        return this;
    }

    @Override
    public void setName(String name) {
        // Replaces the whole query, so constraints added before this call are lost; call it first.
        query = LCQuery.getQuery(name);
    }
}
