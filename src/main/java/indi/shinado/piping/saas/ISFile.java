package indi.shinado.piping.saas;

/**
 * A file to upload; save reports its url.
 */
public interface ISFile {
    void save(ISucceedCallback callback, OnProgressListener listener);

    interface OnProgressListener {
        /** From 0 to 100. */
        void onProgress(int progress);
    }
}
