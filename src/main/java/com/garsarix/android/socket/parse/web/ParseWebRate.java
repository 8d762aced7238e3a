/*
 * Adds a DataRate payload to the result inherited from ParseWebBase; DataRate carries a list of
 * RateInfo plus two int counters.
 */
package com.garsarix.android.socket.parse.web;

import com.garsarix.android.info.RateInfo;

import java.util.ArrayList;

public class ParseWebRate extends ParseWebBase {
	private DataRate data_rate;

	public DataRate getData_rate() {
		return this.data_rate;
	}

	public void setData_rate(final DataRate data_rate) {
		this.data_rate = data_rate;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing ParseWebRate instance; it also
	 * extends ParseWebBase and therefore has its own result field.
	 */
	public class DataRate extends ParseWebBase {
		private ArrayList<RateInfo> data;

		private int max_release;

		/**
		 * total_count is set independently of data, so it need not equal the list's size.
		 */
		private int total_count;

		public ArrayList<RateInfo> getData() {
			return this.data;
		}

		public int getMax_release() {
			return this.max_release;
		}

		public int getTotal_count() {
			return this.total_count;
		}

		public void setData(final ArrayList<RateInfo> data) {
			this.data = data;
		}

		public void setMax_release(final int max_release) {
			this.max_release = max_release;
		}

		public void setTotal_count(final int total_count) {
			this.total_count = total_count;
		}
	}
}
