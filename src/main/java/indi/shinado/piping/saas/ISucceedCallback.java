package indi.shinado.piping.saas;

/** Answer of a cloud save, on the main thread. */
public interface ISucceedCallback {

    void onSucceed(String message);

    void onFail(String message);
}
