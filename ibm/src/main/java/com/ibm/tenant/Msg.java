package com.ibm.tenant;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousSocketChannel;
import java.util.concurrent.Future;

/**
 * @brief An inter-process message used to communicate between two Java processes
 * 
 * This class does not handle asynchronous I/O nor does it do threading. Those operations are handled in the callers.
 * Specifically, writeToChannel() does a blocking i/o operation, readNext() does a blocking i/o operation.
 *
 */
class Msg {
	
	/**
	 * Two 4-byte ints: the type and the body length.
	 */
	static final int HEADER_SIZE = 8;
	/**
	 * Set once by the static initializer. It is compared with an int size, so a limit above
	 * Integer.MAX_VALUE accepts every non-negative size.
	 */
	static long MAX_VALID_SIZE = 0;

	int type;
	byte[] body;
	
	/**
	 * All possible types of messages to send
	 */
	static class TYPE {
		public static final int exit = 0;
		public static final int stdin = 1;
		public static final int launch = 2;
		public static final int stdout = 3;
		public static final int stderr = 4;
		public static final int auth = 5;
		public static final int heartbeat = 6;
		/* increment maxValidType when adding a new type */
		public static final int maxValidType = 6;
	}

	static {
		// The default of 65536 bytes stays in force only when the property value cannot be parsed.
		long value = 64 * 1024;

		try {
			String MAX_VALID_SIZE_STRING = System.getProperty("javad.maxMessageSize", "64k");
			value = ParameterParser.getQualifiedValue(MAX_VALID_SIZE_STRING);
		} catch (NumberFormatException e) {};

		MAX_VALID_SIZE = value;
	}

	/**
	 * Simple constructor
	 *
	 * @param type the type of message 
	 * @param body the contents of the message
	 */
	Msg(int type, byte[] body) {
		this.type = type;
		this.body = body;
	}
	
	/**
	 * Utility function to create stderr messages
	 */
	public static Msg createStderrMessage(final String message) {
		// A Runnable cannot return a value, so ReturnValue carries the Msg out of primitiveRun.
		final ReturnValue<Msg> returnVal = new ReturnValue<Msg>();
		try {
			TenantContext.ROOT_TENANT.primitiveRun(new Runnable() {
				@Override
				public void run() {
					Msg msg = null;
					/* Encode using the encoding given by console.encoding, or by ibm.system.encoding
					 * when that is not set. If the encoding is unsupported, revert back to the platform encoding.
					 */
					String encoding = System.getProperty("console.encoding");
					/* If console.encoding was null or empty string then default to ibm.system.encoding */
					if (null == encoding || encoding.isEmpty()) {
						encoding = System.getProperty("ibm.system.encoding");
					}

					try {
						msg = new Msg(TYPE.stderr, message.getBytes(encoding));
					} catch (UnsupportedEncodingException e) {
						// Falls back to the platform default charset.
						msg = new Msg(TYPE.stderr, message.getBytes());
					}
					returnVal.setResult(msg);
				}
			});
		} catch (TenantException e) {
			/* Turn to unchecked exception, uses class fields to run in default tenant (root tenant). */
			throw new RuntimeException(e);
		}

		return returnVal.getResult();
	}

	/**
	 * Utility function to create exit messages
	 */
	public static Msg createExitMessage(final int exitCode) {
		final ReturnValue<Msg> returnVal = new ReturnValue<Msg>();
		try {
			TenantContext.ROOT_TENANT.primitiveRun(new Runnable() {
				@Override
				public void run() {
					String strExitCode = exitCode + "";
					try {
						// The exit code is sent as decimal text, so exit code 1 becomes the
						// one-byte body "1".
						returnVal.setResult(new Msg(TYPE.exit, strExitCode.getBytes("UTF-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						throw new AssertionError("Unsupport UTF-8 encoding");
					}
				}
			});
		} catch (TenantException e) {
			/* Turn to unchecked exception, uses class fields to run in default tenant (root tenant). */
			throw new RuntimeException(e);
		}

		return returnVal.getResult();
	}

	/**
	 * Utility function to create heartbeat messages
	 */
	public static Msg createHeartbeatMessage() {
		final ReturnValue<Msg> returnVal = new ReturnValue<Msg>();
		try {
			TenantContext.ROOT_TENANT.primitiveRun(new Runnable() {
				@Override
				public void run() {
						// Empty body, so on the wire a heartbeat is just the 8-byte header.
						returnVal.setResult(new Msg(TYPE.heartbeat, new byte[0]));
				}
			});
		} catch (TenantException e) {
			/* Turn to unchecked exception, uses class fields to run in default tenant (root tenant). */
			throw new RuntimeException(e);
		}

		return returnVal.getResult();
	}

	/**
	 * Returns the next message on the event channel. This call currently performs a blocking
	 * read on the event channel until a complete message is received. It is not thread safe.
	 * 
	 * @param channel the event channel
	 * @param expectedMessageType the type of message we're expecting
	 * @return null if the message was invalid
	 */
	static Msg readNext(AsynchronousSocketChannel channel, int expectedMessageType) {

		Future<Integer> future;
		ByteBuffer header = ByteBuffer.allocateDirect(HEADER_SIZE);
		// Reads repeat until the header is full.
		while (header.remaining() > 0) {
			future = channel.read(header);

			try {
				while (!future.isDone()) {
					future.get();
				}
				/* a negative count means the peer closed the channel before the header was complete */
				if (future.get() < 0) {
					Log.debug("Msg.readNext() failed reading header due to end of stream");
					return null;
				}
			} catch (Exception e) {
				Log.debug("Msg.readNext() failed reading header due to exception=" + e);
				return null;
			}
		}

		/* complete reading header, now read contents */
		header.rewind();
		// The header is two big-endian ints, type then size, in the same order asByteBuffer writes
		// them.
		int type = header.getInt();
		int size = header.getInt();

		if (TenantGlobals.isDebugEnabled()) {
			Log.debug("Msg.readNext(), header complete type=" + type + " size=" + size);
		}

		/* Check for invalid type and size. 
		 *
		 * An invalid header causes the message to be thrown away and null to be
		 * returned to the caller of readNext().
		 */

		if (!isTypeValid(expectedMessageType, type)) {
			Log.debug("Msg.readNext() failed reading message due to invalid type (" + type + ")");
			return null;
		}

		// Size is checked before the body array is allocated, so a header can never force an
		// allocation larger than MAX_VALID_SIZE.
		if (!isSizeValid(size)) {
			Log.debug("Msg.readNext() failed reading message due to invalid size (" + size + ")");
			return null;
		}

		/* Now read the body of the message */
		Msg msg = new Msg(type,new byte[size]);
		ByteBuffer body = ByteBuffer.wrap(msg.body);

		// A zero-size body, such as a heartbeat, skips this loop. Otherwise reads repeat until the
		// array is full.
		while (body.remaining() > 0) {
			future = channel.read(body);
			try {
				while (!future.isDone()) {
					future.get();
				}
				/* a negative count means the peer closed the channel before the body was complete */
				if (future.get() < 0) {
					Log.debug("Msg.readNext() failed reading body due to end of stream");
					return null;
				}
			} catch (Exception e) {
				Log.debug("Msg.readNext() failed reading body due to exception=" + e);
				return null;
			}
		}

		return msg;
	}
	
	@Override
	public String toString() {
		// Decodes the body with the platform default charset.
		return "MSG [type=" + type + ", size=" + body.length	+ ", body=" + new String(body) + "]";
	}

	/**
	 * Returns a ByteBuffer representing this message
	 */
	public ByteBuffer asByteBuffer() {
		/* Message is laid out as: type, size, body */
		ByteBuffer bb = ByteBuffer.allocate(HEADER_SIZE + body.length);
		bb.putInt(type);
		bb.putInt(body.length);
		bb.put(body);
		// After the puts the position is at the end, so rewind makes the whole message writable.
		// For example, a 3-byte body gives an 11-byte buffer.
		bb.rewind();
		return bb;
	}
	
	/**
	 * Writes this message to a channel. This call performs a blocking write.
	 * 
	 * @param channel the channel to write to
	 * @return true if the write was successful
	 */
	public boolean writeToChannel(final AsynchronousSocketChannel channel) {
		// Returns false on a closed channel without switching to the root tenant.
		if (!channel.isOpen()) {
			Log.debug("Attempted to send a message on a closed channel!!");
			return false;
		}
		// A one-element array lets the anonymous Runnable report failure back to this method.
		final boolean result[] = { true };

		try {
			TenantContext.ROOT_TENANT.primitiveRun(new Runnable() {

				@Override
				public void run() {
					ByteBuffer bb = asByteBuffer();

					// A single write may accept only part of the buffer, so writes repeat until
					// every byte is sent. A count of zero or less counts as a failure and stops
					// the loop.
					while (bb.remaining() > 0) {
						Future<Integer> future = channel.write(bb);
						try {
							int bytesWritten = future.get();
							if (bytesWritten <= 0) {
								Log.debug("Channel write error, write() rc=" + bytesWritten + ")");
								result[0] = false;
								break;
							}
						} catch (Exception e) {
							Log.debug("Channel write error, exception=" + e + ")");
							result[0] = false;
							break;
						}
					}
				}
			});
		} catch (TenantException e) {
			result[0] = false;
			Log.debug("Failed to switch to root tenant for message write, exception=" + e + ")");
		}
		return result[0];
	}

	/**
	 * Utility function to determine whether a message type is valid.
	 * We do not want to throw anything at this level or mutate state here.
	 *
	 * @return true if the message type is expected and valid
	 */
	static boolean isTypeValid(int expectedMessageType, int type) {

		/* Check for negative, unknown message types */
		if ((type < 0) || (type > TYPE.maxValidType)) {
			return false;
		}

		/* Check whether the type is expected */
		if (expectedMessageType != type) {
			return false;
		}

		return true;
	}

	/**
	 * Utility function to determine whether a message size is valid.
	 * Messages are sized based on the body contents.
	 * Body 'size' must be between 0 and MAX_VALID_SIZE.
	 * This function does not mutate state, and does not throw anything simply because
	 * it's unclear at this level how to properly handle an invalidly sized message. In
	 * any case, this function does not have enough information to make that decision.
	 *
	 * @return true if the message size is valid
	 */
	static boolean isSizeValid(int size) {

		/* Check for negative message size and check for messages that are too large */
		if ((size < 0) || (size > MAX_VALID_SIZE)) {
			// Zero is accepted, so empty-bodied messages such as heartbeats pass.
			return false;
		}

		return true;
	}
	
}
