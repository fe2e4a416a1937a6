package com.alrero.unltd.mk.mkdmk.listeners;

/**
 * Told which thumbnail of the gallery strip was chosen.
 */
public interface OnGalleryItemSelectedListener {
    void onItemSelected(int position);
}
