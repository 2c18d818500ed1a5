/*
 * Base for body status details that makes equality depend on the runtime class alone, so
 * subclasses can build their own equals and hashCode on top of it.
 */
package cn.belvatix.be.model.bodystatus;

/**
 * Base of the body status details. It holds no fields of its own, so two details are equal here
 * when they are of the same class; subclasses then compare their own fields.
 */
public abstract class BodyStatusDetail {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o != null && getClass() == o.getClass();
    }

    @Override
    public int hashCode() {
        // Hashing the class name keeps hashCode consistent with equals: any two instances of one
        // class are equal here, so they must get the same hash.
        return getClass().getName().hashCode();
    }
}
