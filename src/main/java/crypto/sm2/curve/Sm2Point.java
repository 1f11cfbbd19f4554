/*
 * Point on Sm2Curve in Jacobian projective form, with X and Y plus one Z in zs. add computes U =
 * X·Z^2 and S = Y·Z^3 of the other point. Both add and twice check for infinity and special cases
 * first, then work on raw limb arrays through Sm2FieldMath. They reuse a few scratch arrays
 * heavily: result elements are often wrapped around an array before that array is filled, and that
 * works only because the wrapping constructor keeps the array. The order of the steps is therefore
 * load-bearing.
 */
package crypto.sm2.curve;

import app.model.EllipticCurve;
import app.model.FieldElement;
import app.model.Point;
import math.NatMath;
import util.Sm2FieldMath;

public final class Sm2Point extends Point.PrimePoint {
    public Sm2Point(EllipticCurve curve, FieldElement x, FieldElement y) {
        super(curve, x, y);
    }

    public Sm2Point(EllipticCurve curve, FieldElement x, FieldElement y, FieldElement[] zs) {
        super(curve, x, y, zs);
    }

    @Override
    public Point negate() {
        if (this.isInfinity())
            return this;

        // Negation flips only Y and keeps X and the Z array.
        return new Sm2Point(this.curve, this.x, this.y.negate(), this.zs);
    }

    @Override
    public Point add(Point b) {

        if (this.isInfinity())
            return b;
        if (b.isInfinity())
            return this;

        // This is only a reference check; equal points held in different objects reach doubling
        // through the H and R test below.
        if (this == b)
            return twice();

        EllipticCurve curve = this.curve;
        Sm2FieldElement X1 = (Sm2FieldElement) this.x;
        Sm2FieldElement Y1 = (Sm2FieldElement) this.y;
        Sm2FieldElement X2 = (Sm2FieldElement) b.x;
        Sm2FieldElement Y2 = (Sm2FieldElement) b.getY();
        Sm2FieldElement Z1 = (Sm2FieldElement) this.zs[0];
        Sm2FieldElement Z2 = (Sm2FieldElement) b.getZ();

        // tt1 is double width, 16 limbs, so S1·G and R·(V−X3) can be summed before a single
        // reduction.
        int[] tt1 = new int[16];
        int[] t2 = new int[8];
        int[] t3 = new int[8];
        int[] t4 = new int[8];

        boolean Z1IsOne = Z1.isOne();
        int[] U2;
        int[] S2;
        // When Z1 is one, U2 = X2 and S2 = Y2, which skips three multiplications; otherwise U2 =
        // X2·Z1^2 and S2 = Y2·Z1^3.
        if (Z1IsOne)
        {
            U2 = X2.limbs;
            S2 = Y2.limbs;
        }
        else
        {
            Sm2FieldMath.square(Z1.limbs, t3);
            Sm2FieldMath.multiply(t3, X2.limbs, t2);
            Sm2FieldMath.multiply(t3, Z1.limbs, t3);
            Sm2FieldMath.multiply(t3, Y2.limbs, t3);
            U2 = t2;
            S2 = t3;
        }

        boolean Z2IsOne = Z2.isOne();
        int[] U1;
        int[] S1;
        // Mirror of the Z1 case: U1 = X1·Z2^2 and S1 = Y1·Z2^3, with U1 kept in tt1 and S1 in t4.
        if (Z2IsOne)
        {
            U1 = X1.limbs;
            S1 = Y1.limbs;
        }
        else
        {
            Sm2FieldMath.square(Z2.limbs, t4);
            Sm2FieldMath.multiply(t4, X1.limbs, tt1);
            Sm2FieldMath.multiply(t4, Z2.limbs, t4);
            Sm2FieldMath.multiply(t4, Y1.limbs, t4);
            U1 = tt1;
            S1 = t4;
        }

        int[] H = new int[8];
        Sm2FieldMath.subtract(U1, U2, H);

        int[] R = t2;
        Sm2FieldMath.subtract(S1, S2, R);

        // H = U1−U2 is zero when both points share x. If R is also zero they are the same point
        // and the result is a doubling; otherwise they are opposite points and the sum is
        // infinity.
        if (NatMath.isZero(H))
        {
            if (NatMath.isZero(R))
            {
                return twice();
            }
            return curve.getInfinity();
        }

        int[] HSquared = t3;
        Sm2FieldMath.square(H, HSquared);

        int[] G = new int[8];
        Sm2FieldMath.multiply(HSquared, H, G);

        // V shares t3 with HSquared, so G must be computed from HSquared before V overwrites it.
        int[] V = t3;
        Sm2FieldMath.multiply(HSquared, U1, V);

        // G = -G
        int z = 0;
        for (int i = 0; i < 8; ++i)
            z |= G[i];
        // Zero test as in Sm2FieldElement.negate; a zero G stays zero instead of becoming PRIME.
        boolean isZero = ((((z >>> 1 | z & 1) - 1) >> 31) != 0);

        if(isZero)
            NatMath.subtract(Sm2FieldMath.PRIME, Sm2FieldMath.PRIME, G);
        else
            NatMath.subtract(Sm2FieldMath.PRIME, G, G);

        // tt1 may still hold U1, but its last use was in V, so it is free for the wide product
        // S1·(−H^3).
        NatMath.multiplyWide(S1, G, tt1);
        // Adds V twice, giving G = 2V − H^3, and folds any carry back into the field.
        Sm2FieldMath.reduceCarry(G, NatMath.addBothTo(V, V, G));

        // X3 = R^2 + G
        Sm2FieldElement X3Field = new Sm2FieldElement(t4);
        Sm2FieldMath.square(R, t4);
        // X3 = R^2 − (2V − H^3).
        Sm2FieldMath.subtract(X3Field.limbs, G, X3Field.limbs);

        // Y3 = R(V - X3) + S1 * G
        Sm2FieldElement Y3Field = new Sm2FieldElement(G);
        // G's array now holds V − X3 for Y3.
        Sm2FieldMath.subtract(V, X3Field.limbs, G);

        // Adds R·(V−X3) into tt1. On a carry, or when the result is at least PRIME_WIDE,
        // PRIME_WIDE is subtracted once before the wide value is reduced to eight limbs in Y3.
        if (NatMath.multiplyAddTo(Y3Field.limbs, R, tt1) != 0 || (tt1[15] >>> 1) >= Integer.MAX_VALUE && NatMath.greaterOrEqualN(16, tt1, Sm2FieldMath.PRIME_WIDE))
        {
            NatMath.subtractFromN(16, Sm2FieldMath.PRIME_WIDE, tt1);
        }
        Sm2FieldMath.reduce(tt1, Y3Field.limbs);

        // Z3 = H * Z1 * Z2
        Sm2FieldElement Z3Field = new Sm2FieldElement(H);
        if (!Z1IsOne)
        {
            // Z3 shares H's array, so this in-place multiply updates Z3 directly.
            Sm2FieldMath.multiply(H, Z1.limbs, H);
        }

        if (!Z2IsOne)
        {
            Sm2FieldMath.multiply(Z3Field.limbs, Z2.limbs, Z3Field.limbs);
        }

        FieldElement[] zs = new FieldElement[] { Z3Field };


        return new Sm2Point(curve, X3Field, Y3Field, zs);
    }

    @Override
    public Point twice() {
        // Doubling infinity gives infinity, and a point with Y = 0 doubles to infinity.
        if (this.isInfinity())
            return this;

        EllipticCurve curve = this.curve;
        Sm2FieldElement Y1 = (Sm2FieldElement) this.y;
        if (Y1.isZero()) {
            return curve.getInfinity();
        }

        Sm2FieldElement X1 = (Sm2FieldElement) this.x;
        Sm2FieldElement Z1 = (Sm2FieldElement)this.zs[0];

        int[] t1 = new int[8];
        int[] t2 = new int[8];

        int[] Y1Squared = new int[8];

        Sm2FieldMath.square(Y1.limbs, Y1Squared);
        int[] T = new int[8];
        Sm2FieldMath.square(Y1Squared, T);

        boolean Z1IsOne = Z1.isOne();


        // When Z1 is one its square is itself, so Z1's array is only read, never written.
        int[] Z1Squared = Z1.limbs;
        if (!Z1IsOne )
        {
            Sm2FieldMath.square(Z1.limbs, t2);
            Z1Squared = t2;
        }


        // t1 = X1 − Z1^2.
        Sm2FieldMath.subtract(X1.limbs, Z1Squared, t1);

        // M = (X1 + Z1^2)(X1 - Z1^2)
        int[] M = t2;
        // Single reduction as in Sm2FieldElement.add; M may be the same array as Z1Squared when Z1
        // is not one.
        if (NatMath.add(X1.limbs, Z1Squared, M) != 0 || (M[7] >>> 1) >= Integer.MAX_VALUE && NatMath.greaterOrEqual(M, Sm2FieldMath.PRIME))
        {
            Sm2FieldMath.reduceOnce(M);
        }


        // M = (X1+Z1^2)(X1−Z1^2); t1 is free after this line.
        Sm2FieldMath.multiply(M, t1, M);

        // M*=3
        Sm2FieldMath.reduceCarry(M, NatMath.addBothTo(M, M, M));

        // S = X1 * Y1^2
        int[] S = Y1Squared;
        // S overwrites Y1Squared in place; Y1^2 is not needed afterwards because T already holds
        // Y1^4.
        Sm2FieldMath.multiply(Y1Squared, X1.limbs, S);
        // S *=4
        Sm2FieldMath.reduceCarry(S, NatMath.shiftUpTwoBits(8, S));

        // t1 = 8T
        Sm2FieldMath.reduceCarry(t1, NatMath.shiftUpThreeBits(8, T, t1));

        // X3 = M^2-2S
        Sm2FieldElement X3Field = new Sm2FieldElement(T);
        Sm2FieldMath.square(M, T);
        Sm2FieldMath.subtract(X3Field.limbs, S, X3Field.limbs);
        Sm2FieldMath.subtract(X3Field.limbs, S, X3Field.limbs);

        // Y3 = M(S-X3)-8T
        Sm2FieldElement Y3Field = new Sm2FieldElement(S);
        Sm2FieldMath.subtract(S, X3Field.limbs, S);
        Sm2FieldMath.multiply(Y3Field.limbs, M, Y3Field.limbs);
        Sm2FieldMath.subtract(Y3Field.limbs, t1, Y3Field.limbs);


        // Z3 = 2 * Y1 * Z1
        Sm2FieldElement Z3Field = new Sm2FieldElement(M);
        // Doubles Y1 into M with carry, then applies the same single reduction as add.
        if (NatMath.shiftUpBit(8, 0, Y1.limbs, M) != 0 || (M[7] >>> 1) >= Integer.MAX_VALUE && NatMath.greaterOrEqual(M, Sm2FieldMath.PRIME))
        {
            Sm2FieldMath.reduceOnce(M);
        }
        if (!Z1IsOne)
        {
            Sm2FieldMath.multiply(Z3Field.limbs, Z1.limbs, Z3Field.limbs);
        }

        return new Sm2Point(curve, X3Field, Y3Field, new FieldElement[]{Z3Field});

    }
}
