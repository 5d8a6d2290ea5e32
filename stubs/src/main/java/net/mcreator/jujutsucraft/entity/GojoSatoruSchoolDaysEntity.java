// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.GojoSatoruSchoolDaysEntity: a plain Monster with its synched DATA_awaking (never registered: only its class and DATA_ key are used).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class GojoSatoruSchoolDaysEntity extends Monster {
    public static final EntityDataAccessor<Boolean> DATA_awaking = SynchedEntityData.m_135353_(GojoSatoruSchoolDaysEntity.class, EntityDataSerializers.f_135035_);

    public GojoSatoruSchoolDaysEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }
}
