package indi.shinado.piping.saas;

/** A query over one cloud table, built step by step and run by find. */
public interface ISQuery {

    /**
     * Each builder call adds to this query and returns it, so calls chain.
     */
    ISQuery equalTo(String key, Object value);

    ISQuery greaterThan(String key, Object value);

    ISQuery lessThan(String key, Object value);

    ISQuery orderByDescending(String key);

    ISQuery limit(int limit);

    void find(IFoundCallback callback);
}
