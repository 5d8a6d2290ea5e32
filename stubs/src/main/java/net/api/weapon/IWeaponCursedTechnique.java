// Replacement for the JJC library's net.api.weapon.IWeaponCursedTechnique: an item carrying a cursed technique.
package net.api.weapon;

public interface IWeaponCursedTechnique {
    double getWeaponCooldownTicks();

    int getMaxChargeTicks();
}
