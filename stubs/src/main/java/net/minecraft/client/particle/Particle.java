// Stand-in for Minecraft's net.minecraft.client.particle.Particle: holds only the members Mycomancy calls (motion and age tick; drawing is a no-op).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    public final ClientLevel level;
    public final RandomSource random = RandomSource.create();
    public double xo, yo, zo;
    public double x, y, z;
    public double xd, yd, zd;
    public boolean onGround;
    public boolean hasPhysics = true;
    public boolean removed;
    public float bbWidth = 0.6F;
    public float bbHeight = 1.8F;
    public int age;
    public int lifetime;
    public float gravity;
    public float rCol = 1.0F, gCol = 1.0F, bCol = 1.0F;
    public float alpha = 1.0F;
    public float roll, oRoll;
    public float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = (int) (4.0F / (random.nextFloat() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Unlike the game, these random speeds are not rescaled afterwards and get no small upward
        // push.
        this.xd = xd + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.yd = yd + (Math.random() * 2.0 - 1.0) * 0.4F;
        this.zd = zd + (Math.random() * 2.0 - 1.0) * 0.4F;
    }

    public abstract ParticleRenderType getRenderType();

    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        // Unlike the game, touching the ground doesn't damp horizontal speed here.
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public void move(double dx, double dy, double dz) {
        // No block collision and onGround is never set here, unlike the game.
        setPos(x + dx, y + dy, z + dz);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setSize(float width, float height) {
        bbWidth = width;
        bbHeight = height;
    }

    public void setColor(float r, float g, float b) {
        rCol = r;
        gCol = g;
        bCol = b;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public int getLifetime() {
        return lifetime;
    }

    public Particle scale(float scale) {
        // The bounding box stays as it is; the game resizes it by the scale.
        return this;
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }
}
