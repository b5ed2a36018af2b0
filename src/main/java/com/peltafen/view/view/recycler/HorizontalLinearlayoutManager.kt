package com.peltafen.view.view.recycler

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** 横向的 LinearLayoutManager */
class HorizontalLinearlayoutManager(context: Context) : LinearLayoutManager(context, HORIZONTAL, false)
