// Stand-in for JujutsuCraft's net.mcreator.jujutsucraft.entity.GojoSatoruEntity: a plain Monster with its synched DATA_ghost and texture name (registered as jujutsucraft:gojo_satoru).
package net.mcreator.jujutsucraft.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class GojoSatoruEntity extends Monster {
    public static final EntityDataAccessor<Boolean> DATA_ghost = SynchedEntityData.m_135353_(GojoSatoruEntity.class, EntityDataSerializers.f_135035_);
    private String texture = "gojo_satoru";

    public GojoSatoruEntity(EntityType<? extends Monster> type, Level world) {
        super(type, world);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ghost, false);
    }

    public void setTexture(String texture) {
        this.texture = texture;
    }
}
