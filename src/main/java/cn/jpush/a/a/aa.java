/*
 * Builder that assembles a z from two optional parts, an ad and an ab, tracking their presence as
 * bits 0x1 and 0x2 of a. Parts arrive through the two a(...) setters or through c, which reads
 * protobuf wire tags from a stream and merges each part into any part already set. f snapshots the
 * current state into a new z without checks, while a() and access$2500 test it with g() and throw
 * when that fails.
 */
package cn.jpush.a.a;

public final class aa extends com.google.protobuf.jpush.i {
  private int a;
  private ad b = ad.a();
  private ab c = ab.a();

  aa() {
  }

  /**
   * Same as a(), but instead of throwing m it throws the checked j, carrying the message of a
   * fresh m.
   */
  static z access$2500(aa builder) throws com.google.protobuf.jpush.j {
    z result = builder.f();
    if (!result.g()) {
      com.google.protobuf.jpush.m uninitialized = new com.google.protobuf.jpush.m();
      throw new com.google.protobuf.jpush.j(uninitialized.getMessage());
    }
    return result;
  }

  static aa access$2600() {
    return new aa();
  }

  // Reads fields until the end of input or a field that cannot be skipped.
  private aa c(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        // Tag 10 is field 1 in length-delimited form (1 << 3 | 2), tag 18 is field 2 (2 << 3 | 2),
        // and tag 0 marks the end of input.
        case 10: {
          ae partBuilder = ad.p();
          // A part that is already present is copied into the new builder first, so the parsed
          // bytes merge onto it rather than replace it.
          if ((a & 0x1) == 1)
            partBuilder.a(b);
          input.a(partBuilder, registry);
          a(partBuilder.b());
          break;
        }
        case 18: {
          ac messageBuilder = ab.ad();
          if ((a & 0x2) == 2)
            messageBuilder.a(c);
          input.a(messageBuilder, registry);
          a(messageBuilder.b());
          break;
        }
        default:
          if (!input.b(tag))
            return this;
      }
    }
  }

  // Fresh builder with the fields of a partial build merged in.
  private aa e() {
    aa copy = new aa();
    z partial = f();
    if (partial != z.a()) {
      if (partial.b()) {
        ad part = partial.d();
        copy.b = (copy.a & 0x1) == 1 && copy.b != ad.a() ? ad.a(copy.b).a(part).b() : part;
        copy.a |= 1;
      }
      if (partial.e()) {
        ab message = partial.f();
        copy.c = (copy.a & 0x2) == 2 && copy.c != ab.a() ? ab.a(copy.c).a(message).b() : message;
        copy.a |= 2;
      }
    }
    return copy;
  }

  final z f() {
    z result = new z(this, (byte)0);
    int from = a;
    // Only bits 0x1 and 0x2 carry over; b and c are copied even when their bit is clear.
    int to = 0x0 | (from & 0x1);
    result.c = b;
    if ((from & 0x2) == 2)
      to |= 2;
    result.d = c;
    result.b = to;
    return result;
  }

  public final aa a(ab value) {
    if (value == null)
      throw new NullPointerException();
    c = value;
    aa builder = this;
    builder.a |= 2;
    return this;
  }

  public final aa a(ad value) {
    if (value == null)
      throw new NullPointerException();
    b = value;
    aa builder = this;
    builder.a |= 1;
    return this;
  }

  public final z a() {
    z result = f();
    if (!result.g())
      throw new com.google.protobuf.jpush.m();
    return result;
  }

  @Override
  public final com.google.protobuf.jpush.b a(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
    return c(input, registry);
  }

  @Override
  public final com.google.protobuf.jpush.l b(com.google.protobuf.jpush.d input, com.google.protobuf.jpush.g registry) {
    return c(input, registry);
  }

  @Override
  public final com.google.protobuf.jpush.i c() {
    return e();
  }

  @Override
  public final Object clone() {
    return e();
  }

  @Override
  public final com.google.protobuf.jpush.b d() {
    return e();
  }
}
