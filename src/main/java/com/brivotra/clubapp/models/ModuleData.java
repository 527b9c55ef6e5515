package com.brivotra.clubapp.models;

import com.google.gson.annotations.SerializedName;

/** One entry of the API's module list, filled by Gson from its JSON. */
public class ModuleData {

    @SerializedName("ModuleId")
    private int moduleId;

    @SerializedName("ModuleName")
    private String moduleName;

    @SerializedName("IsActive")
    private boolean active;
}
