package com.talnenia.connect.admin.views.store.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The products recommended to the institute: the public store's products, which the store's
 * product list shows for "store type" 1 (each opens its details, where the tutor can buy it).
 */
class RecommendedProductsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, AllProductsActivity::class.java).putExtra("store type", 1))
        finish()
    }
}
