/*
 * Keeps per-recipe user state, a bookmark flag and a read flag, as a Room table, and writes it to
 * a Parcel by hand. The Parcel constructor reads the fields in the order writeToParcel writes
 * them: id, bookmark byte, read byte.
 */
package com.renlavo.habun.data.models

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * RecipeWithRecipeStatus matches this id against Recipe.id to find a recipe's status.
 */
@Entity
data class RecipeStatus(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    var isBookMarked: Boolean = false,
    var isRead: Boolean = false
) : Parcelable {
    /**
     * Each Boolean is one byte, and any nonzero byte reads back as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // Swapping these writes would make the constructor load the flags into the wrong fields.
        parcel.writeByte(if (isBookMarked) 1 else 0)
        parcel.writeByte(if (isRead) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android locates this creator through the static CREATOR field that the companion's name
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<RecipeStatus> {
        override fun createFromParcel(parcel: Parcel): RecipeStatus {
            return RecipeStatus(parcel)
        }

        override fun newArray(size: Int): Array<RecipeStatus?> {
            return arrayOfNulls(size)
        }
    }
}
