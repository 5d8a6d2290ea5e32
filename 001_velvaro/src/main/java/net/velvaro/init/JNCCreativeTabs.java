/*
 * Registers the mod's own creative tab, titled from a translation key, with the Toji spawn egg as
 * its icon, and lists every item of JNCItems in it.
 */
package net.velvaro.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class JNCCreativeTabs {
	public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister
			.create(Registries.f_279569_, "jneuralc");

	/**
	 * The icon is a supplier, so the egg item is fetched only when the icon is needed, after item
	 * registration.
	 */
	public static final RegistryObject<CreativeModeTab> JNC_TAB = CREATIVE_MODE_TABS.register("jneuralc_tab",
			() -> CreativeModeTab.builder()
					.m_257941_(Component.m_237115_("itemGroup.jneuralc_tab"))
					.m_257737_(() -> new ItemStack(JNCItems.NEURAL_TOJI_SPAWN_EGG.get()))
					.m_257501_((parameters, tabData) -> {
						// Сбор всех предметов нашего мода в вкладку
						JNCItems.ITEMS.getEntries().forEach(item -> tabData.m_246326_(item.get()));
					})
					.m_257652_());
}
