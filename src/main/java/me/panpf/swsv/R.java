package me.panpf.swsv;

public final class R {
  private R() {
  }

  public final static class attr {
    public static final int angleCount = 0x7f040034;

    public static final int disableScoreStroke = 0x7f04018b;

    public static final int hierarchyCount = 0x7f040213;

    public static final int lineColor = 0x7f0402c0;

    public static final int lineWidth = 0x7f0402c3;

    public static final int maxScore = 0x7f040307;

    public static final int scoreColor = 0x7f0403ce;

    public static final int scoreStrokeColor = 0x7f0403cf;

    public static final int scoreStrokeWidth = 0x7f0403d0;

    public static final int spacing = 0x7f040426;

    private attr() {
    }
  }

  public final static class styleable {
    public static final int CircularLayout_spacing = 0;

    public static final int[] CircularLayout = {
        0x7f040426
    };

    public static final int SpiderWebScoreView_angleCount = 0;

    public static final int SpiderWebScoreView_disableScoreStroke = 1;

    public static final int SpiderWebScoreView_hierarchyCount = 2;

    public static final int SpiderWebScoreView_lineColor = 3;

    public static final int SpiderWebScoreView_lineWidth = 4;

    public static final int SpiderWebScoreView_maxScore = 5;

    public static final int SpiderWebScoreView_scoreColor = 6;

    public static final int SpiderWebScoreView_scoreStrokeColor = 7;

    public static final int SpiderWebScoreView_scoreStrokeWidth = 8;

    public static final int[] SpiderWebScoreView = {
        0x7f040034, 0x7f04018b, 0x7f040213, 0x7f0402c0,
        0x7f0402c3, 0x7f040307, 0x7f0403ce, 0x7f0403cf,
        0x7f0403d0
    };

    private styleable() {
    }
  }
}
