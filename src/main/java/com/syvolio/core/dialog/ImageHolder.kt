package com.syvolio.core.dialog

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** Banner page holding one picture. */
class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
