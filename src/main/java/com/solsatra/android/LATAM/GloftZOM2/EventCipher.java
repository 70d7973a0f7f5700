/*
 * XXTEA encryption and decryption over int arrays, changing v in place and also returning it; both
 * give null for a null argument and return arrays of fewer than two ints unchanged.
 */
package com.solsatra.android.LATAM.GloftZOM2;

public class EventCipher {

	public EventCipher() {

	}	
	// XXTEA block cipher, working in place
	public static int[] teaEncrypt(int v[], int k[]) // v = text(or block), k = key
	{
		if ( v == null || k == null )
			return null;

		int vLength = v.length - 1;

		if( vLength < 1 )
			return v;

		// Short keys are zero-padded in a copy; only indexes 0 to 3 are read.
		if( k.length < 4 )
		{
			int tmpk[] = new int[4];
			System.arraycopy(k, 0, tmpk, 0, k.length);
			k = tmpk;
		}

		int p, q, z = v[vLength], y, sum = 0;
		// Rounds shrink as blocks grow, e.g. 2 ints give 6 + 26 = 32, and the do-while runs
		// exactly q times.
		q = 52 / (vLength + 1) + 6;
		int e;

		do
		{
			sum += 0x9E3779B9;
			e = (sum >>> 2) & 3;

			for (p = 0; p < vLength; p++)
			{
				y = v[p+1];
				z = v[p] += ( ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ) ^ ( sum ^ y ) + ( k[ (p & 3) ^ e ] ^ z );
			}

			y = v[0];
			z = v[vLength] += ( ((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ) ^ ( sum ^ y ) + ( k[ ( p & 3) & 3 ^ e ] ^ z );		
		}
		while(--q > 0);

		return v;
	}

	public static int[] teaDecrypt(int v[], int k[]) // v = text(or block), k = key
	{
		if ( v == null || k == null )
			return null;

		int vLength = v.length - 1;

		if( vLength < 1 )
			return v;

		if( k.length < 4 )
		{
			int tmpk[] = new int[4];
			System.arraycopy(k, 0, tmpk, 0, k.length);
			k = tmpk;
		}
		// sum starts at the value encryption reached after its last round, so the loop runs the
		// same rounds in reverse and stops when sum wraps back to 0.
		int p, q, z = v[vLength], y = v[0], sum = ( 52 / ( vLength + 1 ) + 6 ) * 0x9E3779B9, e;

		while (sum != 0)
		{
			e = sum >>> 2 & 3;

			// Words are undone from last to first, the reverse of encryption's order, with the
			// same key index for each position.
			for (p = vLength; p > 0; p--)
			{
				z = v[p - 1];
				y = v[p] -= ( (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ) ^ ( (sum ^ y) + ( k[ p & 3 ^ e ] ^ z ) );
			}

			z = v[vLength];

			y = v [ 0 ] -= ( (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ) ^ ( (sum ^ y) + ( k[ p & 3 ^ e ] ^ z ) );
			sum -= 0x9E3779B9;
		}

		return v;	
	}	
}
