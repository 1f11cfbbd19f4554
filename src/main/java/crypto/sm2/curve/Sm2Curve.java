/*
 * Prime-field elliptic curve over Sm2FieldElement's prime. The constructor sets coefficients a and
 * b, the group order and the cofactor from fixed hex constants, and selects coordinate system 2,
 * the only one supportsCoordinates accepts. Points are Sm2Point instances, and every call to
 * getInfinity returns the same infinity point. Field elements come from range-checked BigIntegers
 * or from nonzero random eight-limb values drawn by rejection sampling.
 */
package crypto.sm2.curve;

import app.model.Constants;
import app.model.EllipticCurve;
import app.model.FieldElement;
import app.model.Point;
import encoding.HexCodec;
import math.NatMath;
import util.Sm2FieldMath;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class Sm2Curve extends EllipticCurve.PrimeCurve {
    public static final BigInteger prime = Sm2FieldElement.prime;

    // Point at infinity
    public Sm2Point infinityPoint;

    static {
        // Constructed only for its argument check
        new Sm2FieldElement(Constants.ONE);
    }

    public Sm2Curve() {
        super(prime);
        // Infinity has null coordinates; this one instance is what getInfinity returns.
        this.infinityPoint = new Sm2Point(this, null, null);

        BigInteger coeffA = new BigInteger(1, HexCodec.decode("FFFFFFFE" +
                "FFFFFFFF" +
                "FFFFFFFF" +
                "FFFFFFFF" +
                "FFFFFFFF" +
                "00000000" +
                "FFFFFFFF" +
                "FFFFFFFC"));

        BigInteger b = new BigInteger(1, HexCodec.decode("28E9FA9E" +
                "9D9F5E34" +
                "4D5A9E4B" +
                "CF6509A7" +
                "F39789F5" +
                "15AB8F92" +
                "DDBCBD41" +
                "4D940E93"));

        BigInteger N = new BigInteger(1, HexCodec.decode("FFFFFFFE" +
                "FFFFFFFF" +
                "FFFFFFFF" +
                "FFFFFFFF" +
                "7203DF6B" +
                "21C6052B" +
                "53BBF409" +
                "39D54123"));

        BigInteger H = BigInteger.valueOf(1);
        int coordinateSystem = 2;

        this.coefficientA = new Sm2FieldElement(coeffA);
        this.coefficientB = new Sm2FieldElement(b);

        this.order = N;
        this.cofactor = H;
        this.coordinateSystem = coordinateSystem;
    }

    @Override
    public EllipticCurve copy() {
        // Builds a fresh curve, with its own infinity point, rather than returning this.
        return new Sm2Curve();
    }

    @Override
    public FieldElement fromBigInteger(BigInteger bigInteger) {
        return new Sm2FieldElement(bigInteger);
    }

    @Override
    public FieldElement randomFieldElement(SecureRandom secureRandom) {
        // Eight 32-bit limbs hold the 256 bits read from the 32 random bytes.
        int[] limbs = new int[8];
        while (true) {
            byte[] bytes = new byte[32];
            // Rejection sampling: a draw at or above PRIME is discarded and redrawn, so each
            // accepted value lies in 0..PRIME-1.
            do {
                secureRandom.nextBytes(bytes);
                NatMath.bytesToInts(bytes, limbs, 8);
            } while (NatMath.lessThan(8, limbs, Sm2FieldMath.PRIME) == 0);
            // bits is zero only when every limb is zero. Shifting right and OR-ing the low bit
            // keeps the value non-negative, so subtracting 1 gives -1 only for zero, and >>31 then
            // yields -1 (retry). For example, bits = 0 gives (0-1)>>31 = -1, while bits = 5 gives
            // (2|1)-1 = 2 and 2>>31 = 0.
            int bits = 0;
            for (int i = 0; i < 8; i++) {
                bits |= limbs[i];
            }
            // Retry while the value is zero
            if (((bits >>> 1 | bits & 1) - 1) >> 31 == 0) {
                // Safe to hand over limbs without copying, because the method returns right after.
                return new Sm2FieldElement(limbs);
            }
        }
    }

    @Override
    public int getFieldSize() {
        // The field size is the prime's bit length, the same value Sm2FieldElement reports.
        return prime.bitLength();
    }

    @Override
    public boolean supportsCoordinates(int iCoord) {
        return (iCoord == 2);
    }

    @Override
    public Point createPoint(FieldElement x, FieldElement y) {
        return new Sm2Point(this, x, y);
    }

    @Override
    public Point getInfinity() {
        return infinityPoint;
    }
}
