/*
 * Element of the prime field used by Sm2Curve, stored as eight 32-bit limbs with limbs[0] lowest,
 * since testBitZero reads it, and limbs[7] highest. Sm2FieldMath does the modular multiply,
 * square, subtract and reduction; NatMath does raw limb add, compare, inversion and conversion.
 * Each operation writes into a new array wrapped in a new element. Add-style results get at most
 * one conditional subtraction of the prime, which is enough because both inputs are below it. sqrt
 * uses a fixed chain of squarings and multiplications, then checks the candidate by squaring it.
 */
package crypto.sm2.curve;

import app.model.FieldElement;
import encoding.HexCodec;
import hashing.HashUtil;
import math.NatMath;
import util.Sm2FieldMath;

import java.math.BigInteger;

public final class Sm2FieldElement extends FieldElement.PrimeFieldElement {

    public static final BigInteger prime = new BigInteger(1, HexCodec.decode("FFFFFFFE" +
            "FFFFFFFF" +
            "FFFFFFFF" +
            "FFFFFFFF" +
            "FFFFFFFF" +
            "00000000" +
            "FFFFFFFF" +
            "FFFFFFFF"));

    /**
     * The int[] constructor keeps the caller's array itself, so later writes to that array change
     * this element; Sm2Point relies on this.
     */
    public int[] limbs;

    public Sm2FieldElement() {
        this.limbs = new int[8];
    }

    public Sm2FieldElement(int[] limbs) {
        this.limbs = limbs;
    }

    public Sm2FieldElement(BigInteger x) {
        // Accepts only values in 0..prime-1; null, negative or too large values throw
        // IllegalArgumentException.
        if (x == null || x.signum() < 0 || x.compareTo(prime) >= 0)
        {
            throw new IllegalArgumentException("x value invalid for SM2P256V1FieldElement");
        }

        int[] out = NatMath.fromBigInteger(x);
        // out[7]>>>1 reaches Integer.MAX_VALUE only when out[7] is 0xFFFFFFFE or 0xFFFFFFFF. This
        // cheap top-word test runs before the full comparison with PRIME.
        if ((out[7] >>> 1) >= Integer.MAX_VALUE)
        {
            int[] _p = Sm2FieldMath.PRIME;
            if (NatMath.greaterOrEqual(out, _p))
            {
                NatMath.subtractFrom(_p, out);
            }
        }
        this.limbs = out;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Sm2FieldElement)) {
            return false;
        }
        Sm2FieldElement o = (Sm2FieldElement)other;
        // Compares limbs directly, so equal values match only when both are fully reduced below
        // the prime.
        return NatMath.equal(this.limbs, o.limbs);
    }

    @Override
    public int hashCode() {
        return prime.hashCode() ^ HashUtil.hash(8, this.limbs);
    }

    @Override
    public int getFieldSize() {
        return prime.bitLength();
    }

    @Override
    public FieldElement add(FieldElement b) {
        int[] x = new int[8];

        int c = NatMath.add(this.limbs, ((Sm2FieldElement)b).limbs, x);
        // Two values below p sum to less than 2p, so one reduceOnce is enough. It is needed when
        // the add carries out of 256 bits, or when the top-word test and the full comparison show
        // x is at least PRIME.
        if (c != 0 || (x[7] >>> 1) >= Integer.MAX_VALUE && NatMath.greaterOrEqual(x, Sm2FieldMath.PRIME)) {
            Sm2FieldMath.reduceOnce(x);
        }
        return new Sm2FieldElement(x);
    }

    @Override
    public FieldElement addOne() {
        int[] r = new int[8];

        // Same single-reduction rule as add, applied to this value plus one.
        int c = NatMath.increment(8, this.limbs, r);
        if (c != 0 || (r[7] >>> 1) >= Integer.MAX_VALUE && NatMath.greaterOrEqual(r, Sm2FieldMath.PRIME)) {
            Sm2FieldMath.reduceOnce(r);
        }
        return new Sm2FieldElement(r);
    }

    @Override
    public FieldElement divide(FieldElement b) {
        int[] z = new int[8];

        // Divides by multiplying by the inverse of b; z is both the inverse and the product's
        // output.
        NatMath.modInverse(Sm2FieldMath.PRIME, ((Sm2FieldElement)b).limbs, z);
        Sm2FieldMath.multiply(z, this.limbs, z);
        return new Sm2FieldElement(z);
    }

    @Override
    public FieldElement invert() {
        int[] r2 = new int[8];

        NatMath.modInverse(Sm2FieldMath.PRIME, this.limbs, r2);
        return new Sm2FieldElement(r2);
    }

    @Override
    public boolean isOne() {
        return NatMath.isOne(this.limbs);
    }

    @Override
    public boolean isZero() {
        return NatMath.isZero(this.limbs);
    }

    @Override
    public FieldElement multiply(FieldElement b) {
        int[] r = new int[8];

        Sm2FieldMath.multiply(this.limbs, ((Sm2FieldElement)b).limbs, r);
        return new Sm2FieldElement(r);
    }

    @Override
    public FieldElement negate() {
        int[] r1 = new int[8];


        int[] limbs = this.limbs;
        int bits = 0;
        for (int i = 0; i < 8; ++i)
            bits |= limbs[i];
        // Same zero test as in Sm2Curve. Zero negates to PRIME - PRIME = 0 rather than PRIME,
        // which keeps the result below the prime; for example, 3 becomes PRIME - 3.
        boolean isZero = ((((bits >>> 1 | bits & 1) - 1) >> 31) != 0);

        if(isZero)
            NatMath.subtract(Sm2FieldMath.PRIME, Sm2FieldMath.PRIME, r1);
        else
            NatMath.subtract(Sm2FieldMath.PRIME, this.limbs, r1);

        return new Sm2FieldElement(r1);
    }

    @Override
    public FieldElement sqrt() {
        int[] x = this.limbs;
        // Zero and one are their own square roots, so this is returned unchanged.
        if (NatMath.isZero(x) || NatMath.isOne(x))
        {
            return this;
        }

        // Chain of powers: after the first square and multiply t1 = x^3, then t2 = (x^3)^4 * x^3 =
        // x^15, and t3 = (x^15)^4 * x^3 = x^63. These small powers are reused later in the chain.
        int[] t1 = new int[8];
        Sm2FieldMath.square(x, t1);
        Sm2FieldMath.multiply(t1, x, t1);

        int[] t2 = new int[8];
        Sm2FieldMath.squareN(2, t1, t2);
        Sm2FieldMath.multiply(t2, t1, t2);

        int[] t3 = new int[8];
        Sm2FieldMath.squareN(2, t2, t3);
        Sm2FieldMath.multiply(t3, t1, t3);

        Sm2FieldMath.squareN(6, t3, t1);
        Sm2FieldMath.multiply(t1, t3, t1);

        int[] t5 = new int[8];
        Sm2FieldMath.squareN(12, t1, t5);
        Sm2FieldMath.multiply(t5, t1, t5);

        Sm2FieldMath.squareN(6, t5, t1);
        Sm2FieldMath.multiply(t1, t3, t1);

        Sm2FieldMath.square(t1, t3);
        Sm2FieldMath.multiply(t3, x, t3);

        int[] t6 = new int[8];
        Sm2FieldMath.squareN(31, t3, t6);
        Sm2FieldMath.multiply(t6, t3, t1);

        Sm2FieldMath.squareN(32, t6, t6);
        Sm2FieldMath.multiply(t6, t1, t6);

        Sm2FieldMath.squareN(62, t6, t6);
        Sm2FieldMath.multiply(t6, t1, t6);

        Sm2FieldMath.squareN(4, t6, t6);
        Sm2FieldMath.multiply(t6, t2, t6);

        Sm2FieldMath.squareN(32, t6, t6);
        Sm2FieldMath.multiply(t6, x, t6);

        Sm2FieldMath.squareN(62, t6, t6);

        // The candidate is a root only if its square gives back x
        int[] t4 = new int[8];
        Sm2FieldMath.square(t6, t4);

        // Returns null for a non-square, so callers must check for null.
        return NatMath.equal(x, t4) ? new Sm2FieldElement(t6) : null;
    }

    @Override
    public FieldElement square() {
        int[] r = new int[8];

        Sm2FieldMath.square(this.limbs, r);
        return new Sm2FieldElement(r);
    }


    @Override
    public FieldElement subtract(FieldElement b) {
        int[] r = new int[8];

        Sm2FieldMath.subtract(this.limbs, ((Sm2FieldElement)b).limbs, r);
        return new Sm2FieldElement(r);
    }

    @Override
    public boolean testBitZero() {
        // Tests the parity of the value through the lowest limb.
        return ((this.limbs[0] & 1) == 1);
    }

    @Override
    public BigInteger toBigInteger() {
        return NatMath.toBigInteger(this.limbs);
    }
}
