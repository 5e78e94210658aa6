/*
 * Holds a bounded queue of cached ads for one ad unit and notifies a callback when an ad is added
 * and when the queue runs out. The queue starts empty, so the exhausted signal fires during
 * construction. Adds are serialized with a one-permit semaphore, while removals synchronize on the
 * queue object itself.
 */
package com.sellatro.adscache.queue;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Semaphore;

public class AdsQueue<AdsQueueItem> {

    private Queue<AdsQueueItem> queue;
    private AdsQueueCallback callback;
    private String adUnitId;
    private Semaphore semaphore;


    public int initialSize = 0;
    public AdsQueue(int initialSize,String adUnitId,AdsQueueCallback callback){
        this.initialSize=initialSize;
        // Capacity is fixed at initialSize; an ad that arrives once the queue is full is dropped.
        queue=new ArrayBlockingQueue<AdsQueueItem>(initialSize);
        this.callback=callback;
        this.adUnitId=adUnitId;
        this.semaphore=new Semaphore(1);
        // The new queue is empty, so listeners learn right away that this ad unit has nothing
        // cached.
        resetQueueOnEmpty();
    }
    public void enqueue(AdsQueueItem o) {
        try {
            semaphore.acquire();
            queue.offer(o);
            // The available signal fires even when offer rejected the item because the queue was
            // full.
            callback.onAdsAvailable(this.adUnitId);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }finally {
            semaphore.release();
        }
    }

    public AdsQueueItem dequeue(){
        try {
            AdsQueueItem o=null;
            synchronized (queue){
                // remove throws on an empty queue; the catch below turns that into an exhausted
                // notification and a null return.
                o=queue.remove();
                if(queue.size()==0){
                    // Taking the last ad reports exhaustion at once, before the caller gets the
                    // item.
                    resetQueueOnEmpty();
                }
                return o;
            }
        }catch (Exception e){
            resetQueueOnEmpty();
        }
        return null;
    }
    public AdsQueueItem peek(){
        return queue.peek();
    }
    public int size(){
        return queue.size();
    }

    private void resetQueueOnEmpty() {
        callback.onAdsExhausted(this.adUnitId);
    }


}
