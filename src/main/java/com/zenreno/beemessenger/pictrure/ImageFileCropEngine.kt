package com.zenreno.beemessenger.pictrure

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * PictureSelector's cropper: opens the crop screen for srcUri (or every path in dataSource when
 * several are selected), writing to destinationUri. PictureSelector reads the result in its
 * onActivityResult under requestCode.
 */
class ImageFileCropEngine : CropFileEngine {

    override fun onStartCrop(fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int) {
        UCrop.of(srcUri, destinationUri, dataSource).start(fragment.requireActivity(), fragment, requestCode)
    }
}
