package com.allevan.app

import android.content.Intent
import android.os.Looper
import androidx.core.view.allViews
import com.allevan.core.content.manager.ContentManager
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import com.google.android.gms.common.internal.safeparcel.SafeParcelable
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.location.Geofence
import kotlinx.coroutines.flow.first
import java.io.File
import java.nio.file.Files
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.robolectric.Shadows.shadowOf

/** Waits for work on other threads, running the main looper meanwhile. */
fun awaitMain(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "Timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Taps the shown text [text] through its nearest clickable view. */
fun android.app.Activity.tap(text: String) = window.decorView.allViews.first { it.isShown && it is android.widget.TextView && it.text == text }.let { view ->
    generateSequence(view) { it.parent as? android.view.View }.first { it.hasOnClickListeners() }.performClick()
}

/** Selects the root tab bar's tab [title], once the bar shows. */
fun android.app.Activity.openTab(title: String) {
    awaitMain { findViewById<android.view.View>(com.allevan.interfacekit.R.id.tabBar)?.isShown == true }
    val tabBar = findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(com.allevan.interfacekit.R.id.tabBar)
    tabBar.selectedItemId = (0 until tabBar.menu.size()).map(tabBar.menu::getItem).first { it.title == title }.itemId
}

/** The map screen that shows. */
fun androidx.fragment.app.FragmentActivity.shownMap(): com.allevan.maps.geomap.ui.GeoMapFragment {
    fun all(manager: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
    return all(supportFragmentManager).filterIsInstance<com.allevan.maps.geomap.ui.GeoMapFragment>().first { it.isVisible }
}

/** Taps the shown map's pin of the location [identifier] through the screen's own pin handler (Play services draws no pins here). */
fun androidx.fragment.app.FragmentActivity.tapPin(identifier: String) {
    val map = shownMap()
    val features = kotlinx.coroutines.runBlocking { map.layoutDataFlow().first() }.mapData.features
    map.onPinTap(features.first { it.properties.identifier == identifier })
}

/** Whether the image view shows the bundled image [name] (each placeholder is one colour). */
fun android.widget.ImageView.showsImage(name: String): Boolean =
    (drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.getPixel(0, 0) ==
        android.graphics.BitmapFactory.decodeStream(context.assets.open("assets/$name.png")).getPixel(0, 0)

/** Waits until the start has applied the shipped content, so that it does not apply over a test's. */
fun awaitStartContent() = awaitMain { appInstance().get<ContentManager>().currentContent != null }

/** A content archive of these files. */
fun archive(vararg files: Pair<String, String>): File {
    val zip = File(Files.createTempDirectory("content").toFile(), "content.zip")
    ZipOutputStream(zip.outputStream()).use { out ->
        files.forEach { (name, text) -> out.putNextEntry(ZipEntry(name)); out.write(text.toByteArray()) }
    }
    return zip
}

/** The intent that Play services sends for a [transition] of the geofence of [groupId]. */
fun geofenceTransition(groupId: Int, transition: Int): Intent {
    val geofence = Geofence.Builder().setRequestId(groupId.toString()).setCircularRegion(41.0, -87.0, 100f)
        .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build()
    return Intent("com.allevan.app.ACTION_GEOFENCE_EVENT")
        .putExtra("com.google.android.location.intent.extra.transition", transition)
        .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(SafeParcelableSerializer.serializeToBytes(geofence as SafeParcelable)))
}
