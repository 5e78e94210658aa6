/*
 * Sets up the home screen's five buttons and at once fetches the wallpaper category list through
 * Retrofit, so the all-categories button can pass that list on. The fetch answer enables that
 * button when the body holds a category list and disables it otherwise. A network failure only
 * shows a toast, and only while the activity is not finishing. The four section buttons all open
 * NewNavigationActivity and differ only in the FragmentPosition extra they send.
 */
package com.dalridex.freetones.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.dalridex.freetones.R
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.models.CategoriesItem
import com.dalridex.freetones.models.WallCategory
import com.dalridex.freetones.utils.Constants

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The home: one button per section of NewNavigationActivity, and one that opens all the wallpaper
 * categories, enabled once they have been fetched from the server.
 */
class HomeActivity : AppCompatActivity(), View.OnClickListener {
    private var allWallCategories: Button? = null
    /**
     * Null until a fetch answer brings a list; onClick copies it into an ArrayList for the Intent
     * extra.
     */
    private var wallCategories: List<CategoriesItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        findViewById<Button>(R.id.home_categories).setOnClickListener(this)
        findViewById<Button>(R.id.home_relax_sounds).setOnClickListener(this)
        findViewById<Button>(R.id.home_wallpapers).setOnClickListener(this)
        findViewById<Button>(R.id.home_favourites).setOnClickListener(this)
        allWallCategories = findViewById(R.id.home_all_wall_categories)
        allWallCategories!!.setOnClickListener(this)
        // Runs once per creation of the activity; the answer arrives later through Retrofit's
        // callback on the main thread.
        CallWallCategories()
    }

    private fun CallWallCategories() {
        val apiService = ApiClient().getClient().create(ApIInterface::class.java)
        apiService.getWallpaperCategoryList().enqueue(object : Callback<WallCategory> {
            override fun onResponse(call: Call<WallCategory>, response: Response<WallCategory>) {
                // An error response, or a body without categories, leaves null here, which
                // disables the button on the next line.
                wallCategories = response.body()?.categories
                allWallCategories!!.isEnabled = wallCategories != null
            }

            override fun onFailure(call: Call<WallCategory>, t: Throwable) {
                // Skips the toast once the activity is finishing.
                if (!isFinishing) {
                    Toast.makeText(applicationContext, R.string.something_wrong, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.home_categories -> openSection(1)
            R.id.home_relax_sounds -> openSection(2)
            R.id.home_wallpapers -> openSection(3)
            R.id.home_favourites -> openSection(4)
            // Needs wallCategories to be non-null, as it is whenever a fetch answer has enabled
            // the button; the list is copied into an ArrayList so it can travel as an extra.
            R.id.home_all_wall_categories -> startActivity(
                Intent(this, ViewAllWallCategoryActivity::class.java)
                    .putExtra(Constants.WALL_CATY_LIST, ArrayList(wallCategories!!))
            )
        }
    }

    /**
     * The position selects the section in NewNavigationActivity: 1 categories, 2 relax sounds, 3
     * wallpapers and 4 favourites, as onClick maps them.
     */
    private fun openSection(position: Int) {
        startActivity(Intent(this, NewNavigationActivity::class.java).putExtra("FragmentPosition", position))
    }
}
