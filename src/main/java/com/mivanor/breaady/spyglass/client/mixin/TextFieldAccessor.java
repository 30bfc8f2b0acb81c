/*
 * Reads the private selection end of class_342 through a Mixin-generated getter, loaded on the
 * client only.
 */
package com.mivanor.breaady.spyglass.client.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_342;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Environment(EnvType.CLIENT)
@Mixin(class_342.class)
public interface TextFieldAccessor
{
    @Accessor int getSelectionEnd();
}
