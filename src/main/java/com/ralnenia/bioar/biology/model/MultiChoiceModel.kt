/*
 * Holds one multiple-choice question with its four options, the correct answer and the user's
 * answer, and can be passed between Android components as a Parcelable. The Parcel constructor has
 * to read fields in exactly the order writeToParcel writes them. Reordering one side shifts every
 * later field. MixedTestRecyclerAdapter stores the user's answer as "" or a letter from "A" to
 * "D".
 */
package com.ralnenia.bioar.biology.model

import android.os.Parcel
import android.os.Parcelable

data class MultiChoiceModel(
    var id: Int,
    var question:String,
    var suggestion:String,
    var answer:String,
    var user_answer:String,
    var timestamp:String,
    var chapter:Int,
    var chapter_section:Int,
    var optA:String,
    var optB:String,
    var optC:String,
    var optD:String): Parcelable {
    /**
     * Each string read goes through !!, so a parcel written with a missing string throws here.
     * writeToParcel writes only non-null properties, so parcels it writes read back whole.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    /**
     * The write order is id, then five strings, then two ints, then the four options. The
     * constructor above mirrors this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(question)
        dest.writeString(suggestion)
        dest.writeString(answer)
        dest.writeString(user_answer)
        dest.writeString(timestamp)
        dest.writeInt(chapter)
        dest.writeInt(chapter_section)
        dest.writeString(optA)
        dest.writeString(optB)
        dest.writeString(optC)
        dest.writeString(optD)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field named CREATOR, which this companion name
     * supplies.
     */
    companion object CREATOR : Parcelable.Creator<MultiChoiceModel> {
        override fun createFromParcel(parcel: Parcel): MultiChoiceModel {
            return MultiChoiceModel(parcel)
        }

        /**
         * Every slot starts null until the caller fills it.
         */
        override fun newArray(size: Int): Array<MultiChoiceModel?> {
            return arrayOfNulls(size)
        }
    }
}
