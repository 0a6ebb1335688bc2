package indi.shinado.piping.saas;

public interface ISucceedCallback {
    /** key: the saved object's id, or the uploaded file's url. */
    void onSucceed(String key);

    void onFail(String error);
}
