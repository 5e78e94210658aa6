/*
 * Maps each four-character JSON key to a field typed by the class of the same name. Each field
 * name lower-cases only the first letter of its key. Keys absent from the JSON leave their fields
 * null.
 */
package com.dalridex.freetones.services.models;

import com.google.gson.annotations.SerializedName;

public class Id3v2TagsFlags {

    @SerializedName("TCON")
    public TCON tCON;

    @SerializedName("TPE1")
    public TPE1 tPE1;

    @SerializedName("PRIV")
    public PRIV pRIV;

    @SerializedName("TDAT")
    public TDAT tDAT;

    @SerializedName("TIT2")
    public TIT2 tIT2;

    @SerializedName("TSSE")
    public TSSE tSSE;

    @SerializedName("TRCK")
    public TRCK tRCK;

    @SerializedName("TYER")
    public TYER tYER;

    @SerializedName("WXXX")
    public WXXX wXXX;

    @SerializedName("TENC")
    public TENC tENC;

    @SerializedName("TALB")
    public TALB tALB;
}
