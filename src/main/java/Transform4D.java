/**
 * Affine view transform: a 3x3 rotation and scale part plus the offsets xo, yo, zo. Screen x
 * runs right, y down and z towards the viewer. Rotations, scale and mult all act after what the
 * transform already holds, so they turn, scale and move about the screen's axes and origin.
 */
public class Transform4D {
	float xx, xy, xz, xo;
	float yx, yy, yz, yo;
	float zx, zy, zz, zo;
	/**
	 * Product of every scale applied since unit().
	 */
	float scaleFactor;

	Transform4D() {
		unit();
	}

	public void unit() {
		xx = 1.0f; xy = 0.0f; xz = 0.0f; xo = 0.0f;
		yx = 0.0f; yy = 1.0f; yz = 0.0f; yo = 0.0f;
		zx = 0.0f; zy = 0.0f; zz = 1.0f; zo = 0.0f;
		scaleFactor = 1.0f;
	}

	public void scale(float f) {
		xx *= f; xy *= f; xz *= f; xo *= f;
		yx *= f; yy *= f; yz *= f; yo *= f;
		zx *= f; zy *= f; zz *= f; zo *= f;
		scaleFactor *= f;
	}

	public void translate(float x, float y, float z) {
		xo += x;
		yo += y;
		zo += z;
	}

	/**
	 * A positive angle turns the top of the view towards the viewer.
	 */
	public void xrot(double degrees) {
		double s = Math.sin(Math.toRadians(degrees)), c = Math.cos(Math.toRadians(degrees));
		Transform4D r = new Transform4D();
		r.yy = (float) c; r.yz = (float) s;
		r.zy = (float) -s; r.zz = (float) c;
		mult(r);
	}

	/**
	 * A positive angle turns the front of the view to the right.
	 */
	public void yrot(double degrees) {
		double s = Math.sin(Math.toRadians(degrees)), c = Math.cos(Math.toRadians(degrees));
		Transform4D r = new Transform4D();
		r.xx = (float) c; r.xz = (float) s;
		r.zx = (float) -s; r.zz = (float) c;
		mult(r);
	}

	public void zrot(double degrees) {
		double s = Math.sin(Math.toRadians(degrees)), c = Math.cos(Math.toRadians(degrees));
		Transform4D r = new Transform4D();
		r.xx = (float) c; r.xy = (float) -s;
		r.yx = (float) s; r.yy = (float) c;
		mult(r);
	}

	/**
	 * Makes this transform "this, then t".
	 */
	public void mult(Transform4D t) {
		float nxx = t.xx * xx + t.xy * yx + t.xz * zx;
		float nxy = t.xx * xy + t.xy * yy + t.xz * zy;
		float nxz = t.xx * xz + t.xy * yz + t.xz * zz;
		float nxo = t.xx * xo + t.xy * yo + t.xz * zo + t.xo;
		float nyx = t.yx * xx + t.yy * yx + t.yz * zx;
		float nyy = t.yx * xy + t.yy * yy + t.yz * zy;
		float nyz = t.yx * xz + t.yy * yz + t.yz * zz;
		float nyo = t.yx * xo + t.yy * yo + t.yz * zo + t.yo;
		float nzx = t.zx * xx + t.zy * yx + t.zz * zx;
		float nzy = t.zx * xy + t.zy * yy + t.zz * zy;
		float nzz = t.zx * xz + t.zy * yz + t.zz * zz;
		float nzo = t.zx * xo + t.zy * yo + t.zz * zo + t.zo;
		xx = nxx; xy = nxy; xz = nxz; xo = nxo;
		yx = nyx; yy = nyy; yz = nyz; yo = nyo;
		zx = nzx; zy = nzy; zz = nzz; zo = nzo;
		scaleFactor *= t.scaleFactor;
	}

	/**
	 * Transforms n points, x y z after one another in v, into tv.
	 */
	public void transform(float[] v, int[] tv, int n) {
		for (int i = 0; i < 3 * n; i += 3) {
			float x = v[i], y = v[i + 1], z = v[i + 2];
			tv[i] = (int) (xx * x + xy * y + xz * z + xo);
			tv[i + 1] = (int) (yx * x + yy * y + yz * z + yo);
			tv[i + 2] = (int) (zx * x + zy * y + zz * z + zo);
		}
	}
}
