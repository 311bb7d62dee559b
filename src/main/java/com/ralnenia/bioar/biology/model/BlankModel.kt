/*
 * Holds a question with its suggestion, answer, user answer, timestamp, chapter and section, and
 * lets Android pass it between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.ralnenia.bioar.biology.model

import android.os.Parcel
import android.os.Parcelable

data class BlankModel(
    var id: Int,
    var question:String,
    var suggestion:String,
    var answer:String,
    var user_answer:String,
    var timestamp:String,
    var chapter:Int,
    var chapter_section:Int): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; a null string here throws
     * NullPointerException through !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(question)
        dest.writeString(suggestion)
        dest.writeString(answer)
        dest.writeString(user_answer)
        dest.writeString(timestamp)
        dest.writeInt(chapter)
        dest.writeInt(chapter_section)
    }

    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android calls this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BlankModel> {
        override fun createFromParcel(parcel: Parcel): BlankModel {
            return BlankModel(parcel)
        }

        /**
         * The array starts all null for the caller to fill.
         */
        override fun newArray(size: Int): Array<BlankModel?> {
            return arrayOfNulls(size)
        }
    }
}
