/*
 * Holds one employee's account record in nullable, mutable fields and lets Android pass it between
 * components as a Parcelable. writeToParcel flattens the fields in constructor order, and
 * CREATOR.createFromParcel rebuilds the object by reading the same sequence back. Adding, removing
 * or reordering a field therefore means changing both methods the same way. Nullable Boolean and
 * Int fields are written with a presence flag before their value.
 */
package com.peltafen.main.data

import android.os.Parcel
import android.os.Parcelable

data class EmployeeInfoBean(var accountId: String? = null,
                            var appCode: String? = null,
                            var creatorId: String? = null,
                            var editorId: String? = null,
                            var gmtCreate: String? = null,
                            var gmtModified: String? = null,
                            var headImg: String? = null,
                            var id: String? = null,
                            var isAuthLogin: Boolean? = null,
                            var isDeleted: Int? = null,
                            var isEnable: Boolean? = null,
                            var isTest: Boolean? = null,
                            var loginTime: String? = null,
                            var no: String? = null,
                            var phone: String? = null,
                            var providerId: String? = null,
                            var roleIds: List<String>? = null,
                            var roleNames: java.util.ArrayList<String>? = null,
                            var superEmployee: Boolean? = null,
                            var userName: String? = null,
                            var version: Int? = null): Parcelable {

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountId)
        parcel.writeString(appCode)
        parcel.writeString(creatorId)
        parcel.writeString(editorId)
        parcel.writeString(gmtCreate)
        parcel.writeString(gmtModified)
        parcel.writeString(headImg)
        parcel.writeString(id)
        // Each nullable Boolean is written as a presence int and then the value: null writes only
        // 0, true writes 1 then 1, and false writes 1 then 0.
        if (isAuthLogin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isAuthLogin!!) 1 else 0))
        }
        if (isDeleted == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Int fields use the same flag scheme but write the number itself, so isDeleted = 5
            // becomes 1 then 5.
            parcel.writeInt(isDeleted!!)
        }
        if (isEnable== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isEnable!!) 1 else 0))
        }
        if (isTest== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (isTest!!) 1 else 0))
        }
        parcel.writeString(loginTime)
        parcel.writeString(no)
        parcel.writeString(phone)
        parcel.writeString(providerId)
        // Parcel marks a null list so that createStringArrayList reads it back as null. roleIds is
        // declared as List but comes back as an ArrayList.
        parcel.writeStringList(roleIds)
        parcel.writeStringList(roleNames)
        if (superEmployee== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt((if (superEmployee!!) 1 else 0))
        }
        parcel.writeString(userName)
        if (version== null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(version!!)
        }
    }

    /**
     * The companion is named CREATOR so the Parcelable framework finds the static CREATOR field it
     * needs to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<EmployeeInfoBean> {
        override fun createFromParcel(parcel: Parcel): EmployeeInfoBean {
            return EmployeeInfoBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if ((parcel.readInt() == 0)) null else parcel.readInt() != 0,
                    if ((parcel.readInt() == 0)) null else parcel.readInt(),
                    if ((parcel.readInt() == 0)) null else parcel.readInt() != 0,
                    if ((parcel.readInt() == 0)) null else parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.createStringArrayList(),
                    parcel.createStringArrayList(),
                    if ((parcel.readInt() == 0)) null else parcel.readInt() != 0,
                    parcel.readString(),
                    if ((parcel.readInt() == 0)) null else parcel.readInt()
            )
        }

        /**
         * The framework calls this to allocate typed arrays when it unparcels arrays of this
         * class.
         */
        override fun newArray(size: Int): Array<EmployeeInfoBean?> {
            return arrayOfNulls(size)
        }
    }

}
