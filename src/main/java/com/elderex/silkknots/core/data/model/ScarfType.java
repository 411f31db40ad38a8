package com.elderex.silkknots.core.data.model;

/**
 * Scarf kinds with a stable integer code used for lookup, and a flag telling whether the name is
 * plural.
 */
public enum  ScarfType {
    CARRE(0,false),
    TWILLY(1,false),
    MAXI_TWILLY(2,false),
    GAVROCHE(3,false),
    ANNEAUX(4,true)
    ;

    public int value;
    public boolean isPlural;

    ScarfType(int value,boolean isPlural) {
        this.value = value;
        this.isPlural = isPlural;
    }

    /**
     * @return ScarfType correspondant à la value, CARRE par défaut si aucun ne correspond
     */
    public static ScarfType getScarfType(int value) {
        // Linear scan; any unknown code falls back to CARRE rather than failing.
        for(ScarfType type: values())
            if(type.value == value) return type;

        return CARRE;
    }
}
