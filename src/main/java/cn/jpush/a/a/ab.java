/*
 * Holds 26 optional nested values, each with a presence bit in b_3 and a has/get accessor pair.
 * Bits 0–15 map to field numbers 1–16, bits 16–18 to 18–20, bit 19 to 23, and bits 20–25 to 31–36;
 * numbers 17, 21, 22 and 24–30 are never written. a(output) emits every present field in ascending
 * field number, and c() sums the encoded sizes of those same fields once and caches the result.
 * ad() and a(ab) obtain builders through ac.access$2500, and a() returns the shared default
 * instance.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ab extends com.google.protobuf.jpush.h
{
  /**
   * Shared default instance; the static block gives its fields their own defaults, and its b_3
   * stays 0, so no field reads as present.
   */
  private static final ab a = new ab();
  /**
   * A and B hold fields 35 and 36 (bits 0x1000000 and 0x2000000); they are declared apart from the
   * others but handled the same way.
   */
  ai A;
  as B;
  // Presence bits, one per field.
  int b_3;
  bl c;
  bn d_2;
  bi e_2;
  be f_2;
  d g;
  h h_2;
  j i;
  o j_2;
  s k;
  m l;
  q m_2;
  u n;
  ba o_2;
  aq p;
  bc q_2;
  ay r;
  b s_2;
  f t;
  af u_2;
  bp v;
  am w;
  aw x;
  ak y;
  au z;
  /**
   * Cached result of ac(): -1 means not yet computed, 1 means initialised.
   */
  private byte C = -1;
  /**
   * Cached encoded size from c(); -1 means not yet computed.
   */
  private int D = -1;

  // The default instance holds the default of every field.
  static
  {
    a.c = bl.a();
    a.d_2 = bn.a();
    a.e_2 = bi.a();
    a.f_2 = be.a();
    a.g = d.a();
    a.h_2 = h.a();
    a.i = j.a();
    a.j_2 = o.a();
    a.k = s.a();
    a.l = m.a();
    a.m_2 = q.a();
    a.n = u.a();
    a.o_2 = ba.a();
    a.p = aq.a();
    a.q_2 = bc.a();
    a.r = ay.a();
    a.s_2 = b.a();
    a.t = f.a();
    a.u_2 = af.a();
    a.v = bp.a();
    a.w = am.a();
    a.x = aw.a();
    a.y = ak.a();
    a.z = au.a();
    a.A = ai.a();
    a.B = as.a();
  }

  private ab()
  {
  }

  private ab(ac builder)
  {
    super((byte)0);
  }

  ab(ac builder, byte marker)
  {
    this(builder);
  }

  public static ab a()
  {
    return a;
  }

  public static ac a(ab message)
  {
    return ac.access$2500().a(message);
  }

  public static ac ad()
  {
    return ac.access$2500();
  }

  /**
   * Accessors come in has/get pairs named out of letter order: A()/B() cover bit 0x1000 (field 13,
   * o_2), and each following pair moves one bit up, ending at aa()/ab() for bit 0x2000000 (field
   * 36, B).
   */
  public final boolean A()
  {
    return (this.b_3 & 0x1000) == 4096;
  }

  public final ba B()
  {
    return this.o_2;
  }

  public final boolean C()
  {
    return (this.b_3 & 0x2000) == 8192;
  }

  public final aq D()
  {
    return this.p;
  }

  public final boolean E()
  {
    return (this.b_3 & 0x4000) == 16384;
  }

  public final bc F()
  {
    return this.q_2;
  }

  public final boolean G()
  {
    return (this.b_3 & 0x8000) == 32768;
  }

  public final ay H()
  {
    return this.r;
  }

  public final boolean I()
  {
    return (this.b_3 & 0x10000) == 65536;
  }

  public final b J()
  {
    return this.s_2;
  }

  public final boolean K()
  {
    return (this.b_3 & 0x20000) == 131072;
  }

  public final f L()
  {
    return this.t;
  }

  public final boolean M()
  {
    return (this.b_3 & 0x40000) == 262144;
  }

  public final af N()
  {
    return this.u_2;
  }

  public final boolean O()
  {
    return (this.b_3 & 0x80000) == 524288;
  }

  public final bp P()
  {
    return this.v;
  }

  /**
   * Bit 0x100000 is the first of the six fields numbered 31 to 36, which follow field 23 with no
   * numbers in between.
   */
  public final boolean Q()
  {
    return (this.b_3 & 0x100000) == 1048576;
  }

  public final am R()
  {
    return this.w;
  }

  public final boolean S()
  {
    return (this.b_3 & 0x200000) == 2097152;
  }

  public final aw T()
  {
    return this.x;
  }

  public final boolean U()
  {
    return (this.b_3 & 0x400000) == 4194304;
  }

  public final ak V()
  {
    return this.y;
  }

  public final boolean W()
  {
    return (this.b_3 & 0x800000) == 8388608;
  }

  public final au X()
  {
    return this.z;
  }

  public final boolean Y()
  {
    return (this.b_3 & 0x1000000) == 16777216;
  }

  public final ai Z()
  {
    return this.A;
  }

  @Override
  public final void a(com.google.protobuf.jpush.e output)
    throws IOException
  {
    // The size is computed and cached in D before any field is written.
    c();
    if ((this.b_3 & 0x1) == 1)
      output.a(1, this.c);
    if ((this.b_3 & 0x2) == 2)
      output.a(2, this.d_2);
    if ((this.b_3 & 0x4) == 4)
      output.a(3, this.e_2);
    if ((this.b_3 & 0x8) == 8)
      output.a(4, this.f_2);
    if ((this.b_3 & 0x10) == 16)
      output.a(5, this.g);
    if ((this.b_3 & 0x20) == 32)
      output.a(6, this.h_2);
    if ((this.b_3 & 0x40) == 64)
      output.a(7, this.i);
    if ((this.b_3 & 0x80) == 128)
      output.a(8, this.j_2);
    if ((this.b_3 & 0x100) == 256)
      output.a(9, this.k);
    if ((this.b_3 & 0x200) == 512)
      output.a(10, this.l);
    if ((this.b_3 & 0x400) == 1024)
      output.a(11, this.m_2);
    if ((this.b_3 & 0x800) == 2048)
      output.a(12, this.n);
    if ((this.b_3 & 0x1000) == 4096)
      output.a(13, this.o_2);
    if ((this.b_3 & 0x2000) == 8192)
      output.a(14, this.p);
    if ((this.b_3 & 0x4000) == 16384)
      output.a(15, this.q_2);
    if ((this.b_3 & 0x8000) == 32768)
      output.a(16, this.r);
    // Bit 0x10000 writes field 18, not 17: from here on, field numbers stop tracking bit position,
    // so neither can be derived from the other.
    if ((this.b_3 & 0x10000) == 65536)
      output.a(18, this.s_2);
    if ((this.b_3 & 0x20000) == 131072)
      output.a(19, this.t);
    if ((this.b_3 & 0x40000) == 262144)
      output.a(20, this.u_2);
    if ((this.b_3 & 0x80000) == 524288)
      output.a(23, this.v);
    if ((this.b_3 & 0x100000) == 1048576)
      output.a(31, this.w);
    if ((this.b_3 & 0x200000) == 2097152)
      output.a(32, this.x);
    if ((this.b_3 & 0x400000) == 4194304)
      output.a(33, this.y);
    if ((this.b_3 & 0x800000) == 8388608)
      output.a(34, this.z);
    if ((this.b_3 & 0x1000000) == 16777216)
      output.a(35, this.A);
    if ((this.b_3 & 0x2000000) == 33554432)
      output.a(36, this.B);
  }

  public final boolean aa()
  {
    return (this.b_3 & 0x2000000) == 33554432;
  }

  public final as ab()
  {
    return this.B;
  }

  /**
   * The first call stores 1 in C and returns true; later calls return the cached answer. Nothing
   * here sets C to 0, so no instance reports itself uninitialised.
   */
  public final boolean ac()
  {
    byte initialized = this.C;
    if (initialized != -1)
      return initialized == 1;
    this.C = 1;
    return true;
  }

  /**
   * c() is the size method, so the first pair is b()/d(), for bit 0x1 and field 1 (c); each
   * following letter pair moves one bit up, through y()/z() at bit 0x800.
   */
  public final boolean b()
  {
    return (this.b_3 & 0x1) == 1;
  }

  @Override
  public final int c()
  {
    // Only -1 means unknown; a real size of 0 (no bits set) is cached as 0 and returned directly
    // next time.
    int cached = this.D;
    if (cached != -1)
      return cached;
    // Example: with b_3 = 0x3, the size is e.b(1, c) + e.b(2, d_2), and every other branch is
    // skipped.
    int firstBit = 0x1 & this.b_3;
    int size = 0;
    if (firstBit == 1)
      size = 0 + com.google.protobuf.jpush.e.b(1, this.c);
    if ((0x2 & this.b_3) == 2)
      size += com.google.protobuf.jpush.e.b(2, this.d_2);
    if ((0x4 & this.b_3) == 4)
      size += com.google.protobuf.jpush.e.b(3, this.e_2);
    if ((0x8 & this.b_3) == 8)
      size += com.google.protobuf.jpush.e.b(4, this.f_2);
    if ((0x10 & this.b_3) == 16)
      size += com.google.protobuf.jpush.e.b(5, this.g);
    if ((0x20 & this.b_3) == 32)
      size += com.google.protobuf.jpush.e.b(6, this.h_2);
    if ((0x40 & this.b_3) == 64)
      size += com.google.protobuf.jpush.e.b(7, this.i);
    if ((0x80 & this.b_3) == 128)
      size += com.google.protobuf.jpush.e.b(8, this.j_2);
    if ((0x100 & this.b_3) == 256)
      size += com.google.protobuf.jpush.e.b(9, this.k);
    if ((0x200 & this.b_3) == 512)
      size += com.google.protobuf.jpush.e.b(10, this.l);
    if ((0x400 & this.b_3) == 1024)
      size += com.google.protobuf.jpush.e.b(11, this.m_2);
    if ((0x800 & this.b_3) == 2048)
      size += com.google.protobuf.jpush.e.b(12, this.n);
    if ((0x1000 & this.b_3) == 4096)
      size += com.google.protobuf.jpush.e.b(13, this.o_2);
    if ((0x2000 & this.b_3) == 8192)
      size += com.google.protobuf.jpush.e.b(14, this.p);
    if ((0x4000 & this.b_3) == 16384)
      size += com.google.protobuf.jpush.e.b(15, this.q_2);
    if ((0x8000 & this.b_3) == 32768)
      size += com.google.protobuf.jpush.e.b(16, this.r);
    if ((0x10000 & this.b_3) == 65536)
      size += com.google.protobuf.jpush.e.b(18, this.s_2);
    if ((0x20000 & this.b_3) == 131072)
      size += com.google.protobuf.jpush.e.b(19, this.t);
    if ((0x40000 & this.b_3) == 262144)
      size += com.google.protobuf.jpush.e.b(20, this.u_2);
    if ((0x80000 & this.b_3) == 524288)
      size += com.google.protobuf.jpush.e.b(23, this.v);
    if ((0x100000 & this.b_3) == 1048576)
      size += com.google.protobuf.jpush.e.b(31, this.w);
    if ((0x200000 & this.b_3) == 2097152)
      size += com.google.protobuf.jpush.e.b(32, this.x);
    if ((0x400000 & this.b_3) == 4194304)
      size += com.google.protobuf.jpush.e.b(33, this.y);
    if ((0x800000 & this.b_3) == 8388608)
      size += com.google.protobuf.jpush.e.b(34, this.z);
    if ((0x1000000 & this.b_3) == 16777216)
      size += com.google.protobuf.jpush.e.b(35, this.A);
    if ((0x2000000 & this.b_3) == 33554432)
      size += com.google.protobuf.jpush.e.b(36, this.B);
    // Computed once per instance: changes to fields or b_3 after the first call are not reflected
    // in this or later results.
    this.D = size;
    return size;
  }

  public final bl d()
  {
    return this.c;
  }

  public final boolean e()
  {
    return (0x2 & this.b_3) == 2;
  }

  public final bn f()
  {
    return this.d_2;
  }

  public final boolean g()
  {
    return (0x4 & this.b_3) == 4;
  }

  public final bi h()
  {
    return this.e_2;
  }

  public final boolean i()
  {
    return (0x8 & this.b_3) == 8;
  }

  public final be j()
  {
    return this.f_2;
  }

  public final boolean k()
  {
    return (0x10 & this.b_3) == 16;
  }

  public final d l()
  {
    return this.g;
  }

  public final boolean m()
  {
    return (0x20 & this.b_3) == 32;
  }

  public final h n()
  {
    return this.h_2;
  }

  public final boolean o()
  {
    return (0x40 & this.b_3) == 64;
  }

  public final j p()
  {
    return this.i;
  }

  public final boolean q()
  {
    return (0x80 & this.b_3) == 128;
  }

  public final o r()
  {
    return this.j_2;
  }

  public final boolean s()
  {
    return (0x100 & this.b_3) == 256;
  }

  public final s t()
  {
    return this.k;
  }

  public final boolean u()
  {
    return (0x200 & this.b_3) == 512;
  }

  public final m v()
  {
    return this.l;
  }

  public final boolean w()
  {
    return (0x400 & this.b_3) == 1024;
  }

  public final q x()
  {
    return this.m_2;
  }

  /**
   * Last of the low pairs: bit 0x800, field 12; bit 0x1000 continues at A().
   */
  public final boolean y()
  {
    return (0x800 & this.b_3) == 2048;
  }

  public final u z()
  {
    return this.n;
  }
}
