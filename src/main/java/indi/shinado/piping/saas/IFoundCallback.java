package indi.shinado.piping.saas;

import java.util.List;

/** Answer of ISQuery.find, on the main thread. */
public interface IFoundCallback {

    /**
     * SaasFactory's query passes a new list, empty when no row matched.
     */
    void found(List<? extends ISObject> list);

    void onFailed();
}
