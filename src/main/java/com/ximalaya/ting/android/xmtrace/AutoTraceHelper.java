/*
 * Attaches tracing data to Android views as view tags. The data, or a WrapModuleData pairing it
 * with a module, goes under one tag key, and the module type string goes under another, so later
 * tracing code can read both from the view. The bindData overloads forward to the matching
 * bindTraceData methods. DataWrap pairs an index with data, and IDataProvider describes objects
 * exposing module type, module and data.
 */
package com.ximalaya.ting.android.xmtrace;

import android.view.View;

import com.ximalaya.ting.android.xmtrace.res.TraceTags;
import com.ximalaya.ting.android.xmtrace.model.WrapModuleData;

public class AutoTraceHelper {

	public static void bindTraceData(View view, String moduleType, Object data) {
		// A null view is ignored, so neither tag is written.
		if (null == view) {
			return;
		}
		view.setTag(TraceTags.trace_id_key_bind_trace_data, data);
		view.setTag(TraceTags.trace_record_module_type, moduleType);
	}

	public static void bindTraceDataWithModule(View view, String moduleType, Object data, Object module) {
		if (null == view) {
			return;
		}
		view.setTag(TraceTags.trace_id_key_bind_trace_data, new WrapModuleData(data, module));
		view.setTag(TraceTags.trace_record_module_type, moduleType);
	}

	public static void bindData(View view, String moduleType, Object data) {
		bindTraceData(view, moduleType, data);
	}

	public static void bindData(View view, String moduleType, Object data, Object module) {
		bindTraceDataWithModule(view, moduleType, data, module);
	}

	public static class DataWrap {
		public static final int INVALID_INDEX = -1000;

		private int index = INVALID_INDEX;

		private Object data;

		public DataWrap(int index, Object data) {
			this.index = index;
			this.data = data;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public Object getData() {
			return data;
		}

		public void setData(Object data) {
			this.data = data;
		}
	}

	public interface IDataProvider {
		String getModuleType();

		Object getModule();

		Object getData();
	}
}
