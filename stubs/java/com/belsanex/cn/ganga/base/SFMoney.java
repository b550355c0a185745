package com.belsanex.cn.ganga.base;

import java.math.BigDecimal;

// Stand-in for the host framework: an amount of money kept in fen.
public class SFMoney {
    private final BigDecimal fen;

    private SFMoney(BigDecimal fen) {
        this.fen = fen;
    }

    public static SFMoney createFromRMBFen(BigDecimal fen) {
        return new SFMoney(fen);
    }

    public SFMoney multiply(BigDecimal n) {
        return new SFMoney(fen.multiply(n));
    }

    public BigDecimal valueOfRMBYuan() {
        return fen.movePointLeft(2);
    }
}
