/*
 * Extends the shared body-status detail with a mucus texture, volume and irregular type, each
 * stored as an int code defined by the nested enums. Texture and Volume turn a stored code back
 * into a constant with fromValue, while IrregularType only offers getValue. equals and hashCode
 * build on the superclass versions.
 */
package cn.belvatix.be.model.bodystatus;

public class CervicalMucus extends BodyStatusDetail {
    private int texture;
    private int volume;
    private int irregularType;

    public int getTexture() {
        return texture;
    }

    public void setTexture(int texture) {
        this.texture = texture;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getIrregularType() {
        return irregularType;
    }

    public void setIrregularType(int irregularType) {
        this.irregularType = irregularType;
    }

    @Override
    public String toString() {
        return "CervicalMucus{" +
                "texture=" + texture +
                ", volume=" + volume +
                ", irregularType=" + irregularType +
                '}';
    }

    /**
     * Checks for the same class and for super.equals before the cast, then compares texture and
     * volume, which are the same fields hashCode mixes in, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CervicalMucus that = (CervicalMucus) o;

        if (texture != that.texture) return false;
        return volume == that.volume;

    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 31; for example, a super hash of 0 with texture
        // 2 and volume 3 gives 31*(31*0+2)+3 = 65.
        int result = super.hashCode();
        result = 31 * result + texture;
        result = 31 * result + volume;
        return result;
    }

    public enum Texture {
        UNKNOWN(0)
        ,DRY(1)
        ,STICKY(2)
        ,CREAMY(3)
        ,WATERY(4)
        ,EGG_WHITE(5)
        ;
        private final int value;
        Texture(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns the constant whose code equals the argument, so 5 gives EGG_WHITE and 9 gives
         * UNKNOWN; a null argument throws NullPointerException when it is unboxed for the
         * comparison.
         */
        public static Texture fromValue(Integer value) {
            for (Texture texture : values()) {
                if ( texture.value == value) {
                    return texture;
                }
            }
            return UNKNOWN;
        }
    };

    public enum Volume {
        UNKNOWN(0)
        , LIGHT(1)
        , MEDIUM(2)
        , HEAVY(3)
        ;
        private final int value;
        Volume(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Same lookup as Texture.fromValue over codes 0 to 3: 2 gives MEDIUM, any code above 3
         * gives UNKNOWN, and null throws on unboxing.
         */
        public static Volume fromValue(Integer value) {
            for (Volume volume : values()) {
                if ( volume.value == value) {
                    return volume;
                }
            }
            return UNKNOWN;
        }
    };

    /**
     * Codes run from 0 to 9, one per constant; unlike Texture and Volume this enum has no
     * fromValue, so it only maps constants to codes.
     */
    public enum IrregularType {
        UNKNOWN(0)
        , BLOOD_SHOT(1)     // 带血丝
        , PROFUSE(2)        // 大量
        , FOAMY(3)          // 泡沫状
        , CURDY(4)          // 凝乳状
        , YELLOW_PURULENT(5)      // 淡黄脓性
        , YELLOW_STICKY(6)            // 黄色粘性
        , YELLOW_WATERY(7)
        , GREENISH(8)          // 灰绿色
        , UNUSUAL_ODOR(9)   // 异常气味

        ;

        private final int value;
        IrregularType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };
}
