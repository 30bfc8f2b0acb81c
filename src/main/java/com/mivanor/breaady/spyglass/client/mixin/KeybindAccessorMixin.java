/*
 * Exposes private fields of class_304 through Mixin-generated accessors: get and set for the press
 * count and bound key, plus a read of the static CATEGORY_ORDER_MAP.
 */
package com.mivanor.breaady.spyglass.client.mixin;

import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_304.class)
public interface KeybindAccessorMixin
{
    @Accessor int getTimesPressed();
    @Accessor void setTimesPressed(int value);
    @Accessor class_3675.class_306 getBoundKey();
    @Accessor void setBoundKey(class_3675.class_306 value);

    @Accessor("CATEGORY_ORDER_MAP")
    static Map<String, Integer> getCategoryMap()
    {
        // Mixin replaces this body when it applies the accessor, so the throw runs only if the
        // mixin was not applied.
        throw new AssertionError("unreachable");
    }
}
