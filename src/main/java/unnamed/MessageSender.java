package unnamed;

import java.util.Vector;

/**
 * Send thread for specific message ID, handles timeouts and repeat attempts which
 * can be customized
 */
public class MessageSender extends Thread {

    /**
     * Times are in milliseconds after construction. A timeout of -1 stays -1 and means the sender
     * never times out.
     */
    private long lastTime, initialDelay, timeout, pause;

    private GameMessage message;
    
    private Vector queue,pending;
    private int[]allowed;
    private boolean done,resend;
    
    private GameMessage newMsg;
    /**
    * Create thread for sending message
    * @param message Message to send
    * @param initialDelay Delay in seconds before first submission
    * @param timeout Timeout period in seconds, -1 for no timeout
    * @param pause Delay in seconds between successive submissions
    * @param queue Queue to pick up next outbound message
    * @param pending Pending messages
    * @param allowed Actions also accepted as replies
    */
    public MessageSender(GameMessage message,long initialDelay,long timeout,long pause,Vector queue,Vector pending,int[] allowed) {
        this.message = message;
        this.initialDelay = initialDelay*1000;
        // -1 is not scaled so it keeps its meaning. For example, timeout 30 becomes 30000.
        if (timeout==-1)
            this.timeout = timeout;
        else
            this.timeout = timeout*1000;
        this.pause = pause*1000;
        this.queue = queue;
        this.pending = pending;
        this.allowed = allowed;

    }

    /**
     * Wait for initial sending delay
     */
    private void sleepInitialDelay() {
        try {
            Thread.sleep(initialDelay);
        } catch (InterruptedException ex) {
        }
    }
    
    /**
     * Enqueue the message immediately
     */
    private void enqueue() {
        // notifyAll wakes the thread waiting on queue to send the message.
        synchronized (queue) {
            queue.addElement(message);
            queue.notifyAll();
    }                    
    }
    
    /**
     * Blocks until pending has an entry and looks only at the first one. A non-matching head stays
     * queued, and null makes run() enqueue the message again.
     */
    private Move takeMove() {
      Move match = null;
      synchronized(pending) {
          while (pending.size()==0)
          try {
            pending.wait();
        } catch (InterruptedException ex) {}
          
          Move move = (Move)pending.firstElement();

          //need to match on both type and action, or the action must be an allowed one
          if ((move.type==message.type && move.action==message.action) || isAllowed(move.action)) {
             match = move;
             pending.removeElement(move);
} else match = null;
            
        return match;            
  }
    }
    
private void sleepPause() {
       try {
            Thread.sleep(pause);
        } catch (InterruptedException ex) {
        }
}

/**
* Marks the sender as done once the timeout has passed
*/
private void checkTimeout() {
    if (timeout==-1){
        done = false;
} else {
    // Done once timeout ms have passed since lastTime. For example, lastTime 1000 and timeout
    // 30000 means done from 31000 onward.
    done = (lastTime+timeout)<=System.currentTimeMillis();
                }
}

    /**
    * Main loop for sending, waits for period specified in constructor then enqueues
    * message for sending. Waits on pending queue for expected message and if not received
    * resubmits message again for sending. Terminates when stopped or when it times out.
    */
public void run() {

    sleepInitialDelay();

    lastTime = System.currentTimeMillis();
    
    do {
        Move match;
        do {
            enqueue();
            match = takeMove();
        } while (match == null);

        // If stop() set done before the reply, onReply is not called for it.
        if (!done) {
            checkTimeout();
                // done tells the app whether this reply came after the timeout.
                GameApp.getInstance().onReply(match, this, done);
            //if not done then create sleep delay, was not timed out
            // or notify did not terminate
            if (!done)
                sleepPause();
        }
        
        // stop(true) plus setNextMessage keeps the loop going with the new message.
        if (resend && newMsg!=null) {
            advanceMessage();
        }

        //test again as message might have been timed out
    } while (!done);
}

private void advanceMessage() {
    message = newMsg;
    resend=false;
    done=false;
    initialDelay=0;    
    pause=0;
    // With timeout 0, the first reply to the new message already counts as timed out, so it ends
    // the loop.
    timeout=0;
    newMsg=null;
    lastTime = System.currentTimeMillis();
}


private boolean isAllowed(int action) {
    if (allowed==null) return false;
    
    for (int i=0;i<allowed.length;i++) if (action==allowed[i]) return true;
    return false;
}

/**
 * Ends the loop after the current reply. resend chooses whether the message from setNextMessage is
 * sent next.
 */
public void stop(boolean resend) {
    done = true;
    this.resend = resend;
}

public void setNextMessage(GameMessage newMsg) {
    this.newMsg = newMsg;
}
}
