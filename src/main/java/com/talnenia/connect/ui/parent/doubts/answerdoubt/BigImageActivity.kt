package com.talnenia.connect.ui.parent.doubts.answerdoubt

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.squareup.picasso.Picasso

/** Shows the image at the "imgurl" extra on its own, as large as the screen allows. */
class BigImageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_big_image)
        Picasso.get().load(intent.getStringExtra("imgurl")).into(findViewById<ImageView>(R.id.imgBigImage))
    }
}
