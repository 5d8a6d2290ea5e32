// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.ProjectileSlashEntity: a plain Monster with its synched DATA_mode (never registered: only its class and DATA_ key are used).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class ProjectileSlashEntity extends Monster {
    public static final EntityDataAccessor<Integer> DATA_mode = SynchedEntityData.m_135353_(ProjectileSlashEntity.class, EntityDataSerializers.f_135028_);

    public ProjectileSlashEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
