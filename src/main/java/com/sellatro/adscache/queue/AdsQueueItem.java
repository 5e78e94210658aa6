package com.sellatro.adscache.queue;

import java.sql.Timestamp;

/**
 * One loaded ad in a queue, with the time it loaded, from which its expiry is measured.
 */
public class AdsQueueItem<T> {
    private final Timestamp timestamp;
    private final T adObject;

    public AdsQueueItem(Timestamp timestamp, T adObject){
        this.timestamp = timestamp;
        this.adObject = adObject;
    }

    public Timestamp getTimestamp(){
        return timestamp;
    }

    public T getAdObject(){
        return adObject;
    }
}
