/*
 * Extends the shared body-status detail with an exercise type, a strength, optional custom text
 * and a bit set of exercise kinds. setCustom keeps the CUSTOM bit of that set in step with the
 * text. hasCustom needs both the bit and non-null text before the custom value counts or is
 * printed.
 */
package cn.belvatix.be.model.bodystatus;

public class ExerciseInfo extends BodyStatusDetail{
    private int type;
    private int strength;
    /**
     * Bit mask of InheritedExerciseType values; the constructor starts it at 0.
     */
    private int inheritedExerciseTypes;
    private String custom;

    public ExerciseInfo(){
        this.inheritedExerciseTypes = 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getInheritedExerciseTypes() {
        return inheritedExerciseTypes;
    }

    /**
     * ORs the given bits into the mask and never clears any, so calls with 1 and then 8 leave 9;
     * only the CUSTOM bit can be cleared, through setCustom(null).
     */
    public void setInheritedExerciseType(int inheritedExerciseType) {
        this.inheritedExerciseTypes |= inheritedExerciseType;
    }

    public String getCustom() {
        return custom;
    }

    /**
     * Non-null text sets bit 512 and null clears it, so starting from 9, setCustom("x") gives 521
     * and setCustom(null) returns it to 9; an empty string still counts as non-null.
     */
    public void setCustom(String custom) {
        this.custom = custom;
        if(custom != null){
            this.inheritedExerciseTypes |= InheritedExerciseType.CUSTOM.getValue();
        }
        else{
            this.inheritedExerciseTypes &= ~InheritedExerciseType.CUSTOM.getValue();

        }
    }

    /**
     * False when the CUSTOM bit was set only through setInheritedExerciseType(512) with no text,
     * and toString prints custom only when this returns true.
     */
    public boolean hasCustom(){
        return (this.inheritedExerciseTypes & InheritedExerciseType.CUSTOM.getValue()) != 0 &&
                custom != null;
    }

    @Override
    public String toString() {
        return "ExerciseInfo{" +
                "type=" + type +
                ", strength=" + strength +
                ", inheritedExerciseTypes=" + inheritedExerciseTypes +
                (hasCustom() ? ", custom=" + custom : "") +
                '}';
    }

    /**
     * These are sequential codes, not the bit values of InheritedExerciseType: RUNNING is 2 here
     * but 8 there, so codes from the two enums cannot be used in place of each other.
     */
    public enum ExerciseType {
        UNKNOWN(0)
        , WALKING(1)
        , RUNNING(2)
        , SWIMMING(3)
        , YOGA(4)
        , BALL_GAMES(5)
        , GYM(6)
        ;
        private final int value;
        ExerciseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    public enum Strength{
        UNKNOWN(0)
        , LOW(1)
        , MEDIUM(2)
        , HIGH(3)
        ;

        private final int value;
        Strength(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant except UNKNOWN is a distinct power of two, so several kinds fit in one int,
     * for example WALKING|YOGA = 1|16 = 17.
     */
    public enum InheritedExerciseType{
        UNKNOWN(0)
        ,WALKING(1)
        ,SWIMMING(2)
        ,BALL_GAMES(4)
        ,RUNNING(8)
        ,YOGA(16)
        ,BIKING(32)
        ,HIKING(64)
        ,DANCING(128)
        ,GYM(256)
        ,CUSTOM(512)
        ;
        private final int value;
        InheritedExerciseType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
