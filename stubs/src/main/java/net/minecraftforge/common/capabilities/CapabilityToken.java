// Stand-in for Forge's net.minecraftforge.common.capabilities.CapabilityToken: captures T via an anonymous subclass.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {
    }

    /** The internal name of T (its type name), e.g. "a.b.C$D". */
    protected final String getType() {
        Type sup = getClass().getGenericSuperclass();
        if (sup instanceof ParameterizedType pt) {
            return pt.getActualTypeArguments()[0].getTypeName();
        }
        return "unknown";
    }

    @Override
    public String toString() {
        return "CapabilityToken[" + getType() + "]";
    }
}
