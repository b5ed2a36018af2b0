/*
 * Reads the status bar height in pixels from the platform's "status_bar_height" dimension
 * resource.
 */
package com.syvolio.core.utils

import android.content.Context

class WindowUtils
{

	companion object
	{
		/**
		 * 获取状态栏高度
		 *
		 * @param mContext context
		 * @return 状态栏高度
		 */
		fun getBarHeight(mContext: Context): Int
		{
			// 获得状态栏高度
			val resourceId = mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
			// If getIdentifier finds nothing it returns 0, and this lookup then throws.
			return mContext.resources.getDimensionPixelSize(resourceId)
		}
	}
}
