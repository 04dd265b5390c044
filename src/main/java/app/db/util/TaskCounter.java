/*
 * Counting gate on this object's monitor: enter waits until the count is zero and then raises it,
 * so enter admits callers one at a time until release lowers the count and wakes the waiters.
 * reset forces the count to zero and wakes every waiter.
 */
package app.db.util;

/**
 * タスク数カウンタ
 */
public class TaskCounter {
    private int count = 0;

    /**
     * 処理完了まで待つ
     */
    private synchronized void awaitZero(){
        // An interrupt during wait() does not end the waiting; the interrupt status is restored afterwards.
        boolean interrupted = false;
        while( this.count > 0 ){
            try{
                wait();
            }catch(InterruptedException e){
                interrupted = true;
            }
        }
        if( interrupted ){
            Thread.currentThread().interrupt();
        }
    }
    
    /**
     * カウンターをカウントアップ・リリースを待つ
     */
    public synchronized void enter(){
        
        awaitZero();
        this.count++;
    }
    
    /**
     * カウンターをデクリメント
     */
    private synchronized void leave(){

        // The count never goes below zero, so an extra release only wakes the waiters.
        if( this.count > 0 ){
            this.count--;
        }
    
        try{
            notifyAll();
        }catch(Exception e){
        }
    }
    
    /**
     * リリース実行
     */
    public synchronized void release(){
        leave();
    }
    
    /**
     * カウンタ初期化
     */
    public synchronized void reset(){
        
        this.count = 0;
        notifyAll();
    }
    
}
