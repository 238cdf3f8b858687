/*
 * Runs one non-blocking socket connection to the push server on its own thread. run opens the
 * channel to the address from PushSettings, then loops on a Selector, reading length-prefixed
 * frames and writing queued packets. Other threads hand packets to queueMsg and stop the loop with
 * shutdown; both wake the selector so run sees the change. Frames in both directions are a 4-byte
 * big-endian length followed by that many bytes. Complete incoming frames are decoded as UTF-8 and
 * passed to the owner's connection handler. Failures go to the owner's handleDisconnected, which
 * the read, send and connect paths skip once quit is set.
 */
package com.mivaro.cloud.push.pushservice;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.mivaro.cloud.push.pushservice.handler.MessageHandler;
import com.mivaro.cloud.push.pushservice.handler.Packet;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

final class PushThread extends Thread {
    
    /**
     * Holds the part of the frame being read, either the 4 header bytes or the body, and is
     * reallocated at the start of each part.
     */
    private byte[] msgBuffer;
    private final int STATE_READ_LENGTH = 0;
    private final int STATE_READ_BODY = 1;
    /**
     * Switches between STATE_READ_LENGTH and STATE_READ_BODY. Together with msgLength and
     * bytesRead, it lets partial reads keep their place across calls.
     */
    private int readState = 0;
    /**
     * Size of the part being read: 4 while reading the header, then the decoded body length, then
     * back to 4 after a full frame.
     */
    private int msgLength = 4;
    private int bytesRead = 0;
    private PushConnManager service;
    private Selector selector;
    /**
     * Filled by queueMsg from other threads and drained only by this thread inside run.
     */
    private LinkedBlockingQueue sendQueue;
    /**
     * Set by shutdown. run stops after the pass in which it sees the flag, and read, send and
     * connect failures then skip handleDisconnected.
     */
    private boolean quit;
    private PowerManager.WakeLock wakeLock;
    
    PushThread(PushConnManager service){
        this.quit = false;
        this.sendQueue = new LinkedBlockingQueue();
        this.service = service;
        PowerManager pm = (PowerManager) this.service.getContext().getSystemService(Context.POWER_SERVICE);
        this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"Push");
        setName("PushService-PushThread");
    }
    
    /**
     * Reads at most what the current part still needs, so a read never crosses into the next
     * frame. Returns true while the socket is still usable, even if the part is incomplete. False
     * means end of stream, a bad length or an exception, each reported as a disconnect unless
     * quitting.
     */
    private boolean readMsg(SocketChannel channel){
        try{
            if(this.readState==this.STATE_READ_LENGTH){
                if(this.bytesRead==0){
                    msgBuffer = new byte[this.msgLength];
                }
               
                // Sized to the remaining header bytes; for example, after 1 of 4 bytes has arrived
                // it asks for 3.
                ByteBuffer msgLengthBuffer = ByteBuffer.allocate(this.msgLength-this.bytesRead);
                int bytes = channel.read(msgLengthBuffer);
                if(bytes == -1){
                    //socket close
                    Log.d("PushThread", "Read Len Socket has been closed ");
                    if(!quit)
                        this.service.handleDisconnected();
                    return false;
                }
        
                msgLengthBuffer.flip();
                Log.i("PushThread", "read msg " +bytesRead+" "+bytes+" "+msgLengthBuffer.remaining());
                msgLengthBuffer.get(msgBuffer, bytesRead, bytes);
                
                this.bytesRead = this.bytesRead+bytes;
                
                if(this.bytesRead==this.msgLength){
                    // Big-endian decode: header bytes 00 00 01 2C give 300. A first byte of 0x80
                    // or more yields a negative int, which is caught just below.
                    this.msgLength = ((msgBuffer[0] & 0xFF)<<24)|((msgBuffer[1] & 0xFF)<<16)|((msgBuffer[2] & 0xFF)<<8)|(msgBuffer[3] & 0xFF);
                    if(this.msgLength < 0){
                        Log.e("PushThread", "Invalid msg size " + this.msgLength);
                        this.msgLength = 4;
                        this.bytesRead = 0;
                        this.readState = this.STATE_READ_LENGTH;
                        if(!quit)
                            this.service.handleDisconnected();
                        return false;
                    }
                    if(PushSettings.isDebugMode()){
                        Log.d("PushThread","PushThread receive msg size " +this.msgLength);
                    }
                    
                    this.bytesRead=0;
                    this.readState = this.STATE_READ_BODY;
                    
                }
                
            }else if(this.readState ==this.STATE_READ_BODY){
                // A decoded length of 0 completes as an empty string on the next call, since a
                // zero-byte read already matches msgLength.
                if(this.bytesRead==0){
                    msgBuffer = new byte[this.msgLength];
                }
               
                ByteBuffer body = ByteBuffer.allocate(this.msgLength-this.bytesRead);
                int bytes = channel.read(body);
                if(bytes == -1){
                    //socket close
                    Log.d("PushThread", "Socket has been closed ");
                    if(!quit)
                        this.service.handleDisconnected();
                    return false;
                }
               
                body.flip();
                
                body.get(msgBuffer, bytesRead, bytes);
                
                this.bytesRead = this.bytesRead+bytes;
                if(this.bytesRead==this.msgLength){
                    String msg = new String(msgBuffer,"UTF-8");

                    // A complete frame cancels the cleanup runnable that sendMsg posts for packets
                    // needing a reply.
                    this.service.handler.removeCallbacks(service.getCleanupRunnable());
                    if(PushSettings.isDebugMode()){
                        Log.d("PushThread","PushThread receive msg :"+msg.toString());
                    }
                    
                    this.service.connection.handleMessage(msg);
                    this.service.resetRetryCount();
                    
                    this.msgLength = 4;
                    this.bytesRead=0;
                    this.readState = this.STATE_READ_LENGTH;
                   
                }
            }
        }catch (IOException | RuntimeException e) {
            Log.e("PushThread","PushThread readMsg exception: "+e);
            if(!quit)
                this.service.handleDisconnected();
            return false;
        }
        
        return true;
    }
    
    /**
     * Sends at most one packet per call. The size check keeps take from blocking this thread when
     * the queue is empty, and a packet with a null payload is taken and dropped. Returns false
     * only when writing fails.
     */
    private boolean sendMsg(SocketChannel channel){
        Packet packet = null;
        if(this.sendQueue.size()>0){    
            try {
                packet = (Packet)this.sendQueue.take();
            } catch (InterruptedException e) {
               
                packet = null; 
                e.printStackTrace();
            }
        }
       
        if(packet!=null && packet.payload != null){
            if(PushSettings.isDebugMode()){
                Log.d("PushThread","Send msg :"+packet.toString());
            }
            
            // Restarts a 90000 ms timer for the cleanup runnable. readMsg cancels the timer when
            // the next full frame arrives, so the runnable only runs if no frame comes back in
            // time.
            if(packet.needReply){
                service.handler.removeCallbacks(service.getCleanupRunnable());
                service.handler.postDelayed(service.getCleanupRunnable(), 90000L);
            }    
            
            try {
                
                int length = packet.payload.length;
                if(PushSettings.isDebugMode()){
                    Log.i("PushThread","Send message length  "+length);
                }
               
                // Big-endian length prefix matching readMsg; a payload of 300 bytes gives 00 00 01
                // 2C.
                byte[] bytes = new byte[4];
                bytes[0] = (byte) (length >> 24);
                bytes[1] = (byte) (length >> 16);
                bytes[2] = (byte) (length >> 8);
                bytes[3] = (byte) length;
               
                byte[] sendByte = new byte[bytes.length + packet.payload.length];
                System.arraycopy(bytes, 0, sendByte, 0, bytes.length);
                System.arraycopy(packet.payload, 0, sendByte, bytes.length, packet.payload.length);
                ByteBuffer body = ByteBuffer.wrap(sendByte);
                // A non-blocking write may send only part of the buffer, so the write repeats
                // until all of it is sent.
                while(body.hasRemaining()){
                    channel.write(body);
                }
            
            } catch (IOException e) {
               
                Log.e("PushThread","sendMsg exception: "+e);
                if(!quit)
                    this.service.handleDisconnected();
                return false;
            }
            
        }
       
        return true;
    }
    
    /**
     * Completes the pending connect. On success it marks the owner connected and sends the
     * handshake before clearing the connecting flag. Returns false both on an exception and while
     * the connect is still in progress, and run ends its loop in either case.
     */
    private boolean connectChannel(SocketChannel channel) {
       
        try {
            if(channel.finishConnect()){
                
                if(PushSettings.isDebugMode()){
                    Log.i("PushThread","enter handleConn");
                }
                
                if(PushSettings.isDebugMode()){
                    Log.i("PushThread", "create Socket " + channel.socket().getLocalSocketAddress());
                }
               
                this.service.markConnected();
                this.service.connection.sendHandshake();
                this.service.setConnecting(false);
                return true;
            }
        } catch (IOException e) {
            Log.e("PushThread","PushThread conn exception: "+e);
            this.service.setConnecting(false);
            if(!quit)
                this.service.handleDisconnected();
            return false;
        }
        
        return false;
    }
  
    
    private static void closeQuietly(Closeable c){
        if(c == null) return;
        try{
            c.close();
        }catch (IOException e){
            Log.e("PushThread","close exception: "+e);
        }
    }

    /**
     * Only sets quit and wakes the selector; run notices quit after its current pass and closes
     * the socket itself.
     */
    public final void shutdown(){
        this.wakeLock.acquire();
        this.quit = true;
        if (this.selector != null && this.selector.isOpen()) {
           
            this.selector.wakeup();
            
        }
        this.wakeLock.release();

    }

    
    /**
     * Waking the selector makes a blocked select return, or makes the next select return at once,
     * so run sends the new packet without waiting for incoming data.
     */
    public final void queueMsg(Packet packet){
        this.wakeLock.acquire();
       
        if(PushSettings.isDebugMode()){
            Log.i("PushThread","enter queueMsg ");
        }
       
        this.sendQueue.add(packet);
        
        if (this.selector != null && this.selector.isOpen()) {
            Log.i("PushThread","selector wakeup");
            this.selector.wakeup();
        }
        this.wakeLock.release();

    }
    
    public final void run() {
        SocketChannel channel = null;
        try {
            // The connect starts in non-blocking mode and returns before the connection exists;
            // finishConnect in connectChannel completes it. Address or open failures are reported
            // and the thread ends.
            channel = SocketChannel.open();
            channel.configureBlocking(false);
            Log.e("PushThread", "Connecting to : "+ PushSettings.getSocketServer());
            channel.connect(new InetSocketAddress(PushSettings.getSocketServer(),
                                            PushSettings.getSocketPort()));
        } catch (UnresolvedAddressException e) {
            Log.e("PushThread","Connecting exception: "+e);
            closeQuietly(channel);
            this.service.setConnecting(false);
            this.service.handleDisconnected();
            return;
        }catch (IOException e) {
            Log.e("PushThread","Connecting exception: "+e);
            closeQuietly(channel);
            this.service.setConnecting(false);
            this.service.handleDisconnected();
            return;
        }

        // Created before the loop so that connectChannel and readMsg find the owner's connection
        // handler ready.
        this.service.connection = new MessageHandler(this.service.getContext().getApplicationContext(), this.service);
      
        try {
            this.selector = Selector.open();
            channel.register(this.selector, SelectionKey.OP_CONNECT);
            boolean ok = true;
            while(true){
                if(PushSettings.isDebugMode()){
                    Log.i("PushThread", "before select");
                }
                
                // Returns 0 after a wakeup from queueMsg or shutdown. The keys are then skipped,
                // but the send queue and the quit flag are still checked.
                if(this.selector.select() > 0)
                {
                    if(PushSettings.isDebugMode()){
                        Log.i("PushThread", "select success");
                    }
                   
                    Iterator iterator = this.selector.selectedKeys().iterator();
                    SelectionKey selectedKey = null;
                    while(iterator.hasNext())
                    {
                        selectedKey = (SelectionKey)iterator.next();
                        
                        if (selectedKey.isConnectable())
                        {
                            ok = connectChannel(((SocketChannel)selectedKey.channel()));
                            if(ok){
                                selectedKey.interestOps(SelectionKey.OP_READ);
                            }
                            
                        } else if (selectedKey.isReadable()){   
                            
                            // Held while a read is processed so the device stays awake until the
                            // message has been handled.
                            this.wakeLock.acquire();
                            
                            if(PushSettings.isDebugMode()){
                                Log.i("PushThread", "selectkey is readable ");
                            }
                            
                            ok = readMsg(((SocketChannel)selectedKey.channel()));
                            
                            selectedKey.interestOps(SelectionKey.OP_READ);
                            this.wakeLock.release();
                            
                        }
                        
                        // Removed so the key is not seen again in the next selected set; the
                        // selector never clears it itself.
                        iterator.remove();
                    }
                    if(!ok){
                        Log.i("PushThread", "Conn/Read Fail");
                            break;
                    }
                    
                }
                
                // Drains every queued packet after each wakeup or event, and stops at the first
                // failed send.
                while(sendQueue.size()>0){
                    ok = sendMsg(channel);
                    if(!ok){
                        Log.i("PushThread", "Send Fail");
                        break;
                    }
                }
                if(!ok){
                    break;
                }
                
                if(quit){
                    Log.i("PushThread", "Quit");
                    break;
                }
                
            }
            Log.e("PushThread", "quit loop");
            selector.close();
            channel.close();
        } catch (UnresolvedAddressException e) {
           
            Log.e("PushThread","Connecting exception: "+e);
            this.service.setConnecting(false);
            this.service.handleDisconnected();
        }catch (IOException e) {
            Log.e("PushThread","Connecting exception: "+e);
            this.service.setConnecting(false);
            this.service.handleDisconnected();
        }finally {
            closeQuietly(this.selector);
            closeQuietly(channel);
        }
    }
   
}
