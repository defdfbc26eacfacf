/*
 * Hands remote video frames from the SDK's external-render callbacks to a consumer through a pool
 * of four direct buffers. The SDK asks dequeueInputBuffer for a slot, fills the ByteBuffer from
 * getInputBuffer, then passes it to queueInputBuffer, which puts the frame on the static consume
 * queue. A consumer takes frames with getConsumerPixelBuffer or the static getByteBuffer and frees
 * the slot with returnProducerPixelBuffer. mWriteRemain counts free slots and is changed only in
 * synchronized methods; the consume queue is a concurrent queue shared by every instance.
 */
package com.qihoo.unityrtc.controller;

import com.qihoo.livecloud.hostin.sdk.event.QHExternalRenderCallback;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UnityRenderCallback implements QHExternalRenderCallback {
    /**
     * Static so the static getByteBuffer can reach it; each new instance empties it.
     */
    private static ConcurrentLinkedQueue<PixelBuffer> mConsumeQueue = new ConcurrentLinkedQueue<>();

    private ArrayList<PixelBuffer> mProduceQueue = null;
    private int mMaxBufferSize = 0;
    private int mWriteIndex = 0;
    private int mWriteRemain = 0;
    /**
     * Frame last taken by getByteBuffer, which returnProducerPixelBuffer falls back to when it is
     * passed null.
     */
    private static PixelBuffer pbuffer = null;


    private String preUid;//上一个用户
    private String curUid;//当前用户
    private String expireUid;//已过期用户

    public UnityRenderCallback() {
    	mProduceQueue = new ArrayList<PixelBuffer>();
        mConsumeQueue.clear();
    }
	
	public static native int setup();
    
    public synchronized void setExpireUid(String expireUid) {
        this.expireUid = expireUid;

        // Frames already queued are dropped when a user expires; the slots of this pool's frames
        // are free again.
        PixelBuffer dropped;
        while ((dropped = mConsumeQueue.poll()) != null) {
            if (mProduceQueue.contains(dropped)) mWriteRemain++;
        }
    }

    public void setPreUid(String uid) {
        this.preUid = uid;
    }

    public void setCurUid(String curUid) {
        this.curUid = curUid;
    }

	private int remoteWidth;
	private int remoteHeight;

    public int getRemoteWidth() {
        return remoteWidth;
    }

    public int getRemoteHeight() {
        return remoteHeight;
    }

    @Override
    public synchronized int dequeueInputBuffer(int width, int height, int stride) {
    	// The pool is rebuilt only when a frame needs more bytes than each buffer holds. For
    	// example, stride 720 and height 1280 give 720*1280*4 = 3,686,400 bytes, so the old
    	// buffers are dropped and four new ones allocated. Smaller frames later reuse these larger
    	// buffers.
    	if ((stride * height * 4) > mMaxBufferSize) {
    		if (mMaxBufferSize != 0) mProduceQueue.clear();
    		mMaxBufferSize = stride * height * 4;
            createPixelBufferPool(4);
    	}
    	
    	// -1 tells the caller that no slot is free. Otherwise the index cycles 0,1,2,3,0 because
    	// mWriteIndex restarts at -1 with each new pool.
    	if (mWriteRemain == 0) return -1;
    	mWriteRemain--;
    	mWriteIndex++;
        return mWriteIndex % mProduceQueue.size();
    }

    @Override
    public synchronized ByteBuffer getInputBuffer(int bufferIndex) {
        if (mProduceQueue.isEmpty()) return null;
        return mProduceQueue.get(bufferIndex).buffer;
    }

    @Override
    public synchronized void queueInputBuffer(int bufferIndex, String uid, int width, int height, int stride) {
    	// -1 is what dequeueInputBuffer returns when nothing was free, so there is no filled
    	// buffer to queue.
    	if (bufferIndex == -1 || mProduceQueue.size() == 0) return;
        remoteWidth = width;
        remoteHeight = height;
        PixelBuffer pixelBuffer = mProduceQueue.get(bufferIndex);
        pixelBuffer.width  = width;
        pixelBuffer.height = height;
    	mConsumeQueue.add(pixelBuffer);
    }

    private void createPixelBufferPool(int count) {
        for (int i=0; i<count; i++) {
            PixelBuffer pixelBuffer = new PixelBuffer();
            pixelBuffer.buffer = ByteBuffer.allocateDirect(mMaxBufferSize);
            mProduceQueue.add(pixelBuffer);
        }
        // All new slots start free, and the pre-increment in dequeueInputBuffer makes the first
        // index handed out 0.
        mWriteRemain = count;
        mWriteIndex = -1;
    }

    public PixelBuffer getConsumerPixelBuffer() {
        if (mConsumeQueue.isEmpty()) return null;

        return mConsumeQueue.poll();
    }

    public synchronized void returnProducerPixelBuffer(PixelBuffer pixelBuffer) {
        // The buffer comes back as the argument when it was taken with getConsumerPixelBuffer, else
        // it is the static pbuffer set by getByteBuffer; a buffer left from before a pool resize
        // does not restore a slot.
        if (pixelBuffer == null) pixelBuffer = pbuffer;
        if (pixelBuffer == null || pixelBuffer.buffer.capacity() != mMaxBufferSize) return;
        mWriteRemain++;
    }

    public static ByteBuffer getByteBuffer() {
        ByteBuffer resByteBuffer = null;
        if (mConsumeQueue.isEmpty()) return null;
        pbuffer = mConsumeQueue.poll();
        if (pbuffer != null) resByteBuffer = pbuffer.buffer;
        return resByteBuffer;
    }
    
    public boolean hasAvailableFrame() {
    	return !mConsumeQueue.isEmpty();
    }

    static public class PixelBuffer {
        public ByteBuffer buffer;
        public int width;
        public int height;
    }
}
