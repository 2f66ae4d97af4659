/*
 * Holds static reader state shared between threads. There is a loading position and a reading
 * position, each a line and an offset, plus flags for reaching the start or end of the text and
 * for exit and continue. Both positions share one lock, so a copy from one to the other through
 * set_load_pos_by_read or set_read_pos_by_load happens as a single step. The begin and end flags
 * use a second lock, and the exit and continue flags are read and written without a lock.
 */
package com.dorrobex.bookReader;

public class GlobalVariable {
	private static int now_load_line;
	private static int now_load_pos;
	private static int now_read_pos;
	private static int now_read_line;
	private static boolean begin_reach;
	private static boolean end_reach;
	/**
	 * Zero-length arrays used only as monitor objects. Each is a distinct instance, so position
	 * access and flag access never block each other.
	 */
	private static Byte[] read_and_load_lock = new Byte[0];
	private static Byte[] begin_and_end_lock = new Byte[0];

	private static boolean can_exit;
	private static boolean can_continue;
	
	public static boolean isCan_exit() {
		return can_exit;
	}
	public static void setCan_exit(boolean can_exit) {
		GlobalVariable.can_exit = can_exit;
	}
	/**
	 * Copies line and offset together under the lock, so another thread never sees the line of one
	 * position paired with the offset of the other.
	 */
	public static void set_load_pos_by_read() {
		synchronized (read_and_load_lock) {
			now_load_line = now_read_line;
			now_load_pos = now_read_pos;
		}
	}
	public static void set_read_pos_by_load() {
		synchronized (read_and_load_lock) {
			now_read_line = now_load_line;
			now_read_pos = now_load_pos;
		}
	}
	public static int getNow_read_line() {
		synchronized (read_and_load_lock) {
			return now_read_line;
		}
	}
	public static void setNow_read_line(int now_read_line) {
		synchronized (read_and_load_lock) {
			GlobalVariable.now_read_line = now_read_line;
		}
	}
	public static int getNow_read_pos() {
		synchronized (read_and_load_lock) {
			return now_read_pos;
		}
	}
	public static void setNow_read_pos(int now_read_pos) {
		synchronized (read_and_load_lock) {
			GlobalVariable.now_read_pos = now_read_pos;
		}
	}
	public static int getNow_load_line() {
		synchronized (read_and_load_lock) {
			return now_load_line;
		}
	}
	public static void setNow_load_line(int now_load_line) {
		synchronized (read_and_load_lock) {
			GlobalVariable.now_load_line = now_load_line;
		}
	}
	public static int getNow_load_pos() {
		synchronized (read_and_load_lock) {
			return now_load_pos;
		}
	}
	public static void setNow_load_pos(int now_load_pos) {
		synchronized (read_and_load_lock) {
			GlobalVariable.now_load_pos = now_load_pos;
		}
	}
	/**
	 * Sets all four position values to zero in one locked step.
	 */
	public static void reset(){
		synchronized (read_and_load_lock) {
			now_load_line = 0;
			now_load_pos = 0;
			now_read_line = 0;
			now_read_pos = 0;
		}
	}
	public static boolean isBegin_reach() {
		synchronized (begin_and_end_lock) {
			return begin_reach;
		}
	}
	public static void setBegin_reach(boolean begin_reach) {
		synchronized (begin_and_end_lock) {
			GlobalVariable.begin_reach = begin_reach;
		}
	}
	public static boolean isEnd_reach() {
		synchronized (begin_and_end_lock) {
			return end_reach;
		}
	}
	public static void setEnd_reach(boolean end_reach) {
		synchronized (begin_and_end_lock) {
			GlobalVariable.end_reach = end_reach;
		}
	}
	public static void resetBeginAndEnd(){
		synchronized (begin_and_end_lock) {
			begin_reach = end_reach = false;
		}
	}

	public static boolean isCan_continue() {
		return can_continue;
	}

	public static void setCan_continue(boolean can_continue) {
		GlobalVariable.can_continue = can_continue;
	}

}
