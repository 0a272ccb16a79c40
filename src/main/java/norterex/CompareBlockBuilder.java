package norterex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CompareBlockBuilder implements CancellableTask {

    /**
     * For each aligned span, diffs each line pair at the same offset; the result is keyed by the
     * left line index.
     */
    public static Map computeMatches( List groups,
      TextSequence lineSeq,
      DiffStrategy matcher,
      DiffCancellationCheck cancelChecker
    )
      throws ProgressException
    {
      Map result = new HashMap();
      Iterator groupIter = groups.iterator();
      while(groupIter.hasNext()) {
        SequenceSpan group = ( SequenceSpan )groupIter.next();
        if( !group.isAligned() ) {
          continue;
        }
        int sideFrom1 = group.getStartA();
        int sideFrom2 = group.getStartB();
        int modelCount = group.getEndA() - group.getStartA() + 1;
        // Aligned spans must cover the same number of lines on both sides.
        Guard.check( modelCount == group.getEndB() - group.getStartB() + 1 );
        for( int i = 0; i < modelCount; ++i ) {
          int index1 = sideFrom1 + i;
          String mk1 = lineSeq.getLineA( index1 );
          int index2 = sideFrom2 + i;
          String mk2 = lineSeq.getLineB( index2 );
          List map = matcher.diff( mk1, mk2, cancelChecker );
          result.put( Integer.valueOf( index1 ), map );
        }
      }
      return result;
    }

    private final BlockCallback listener;
    final DiffModel model;
    private final TextNormalizer lineSource;
    private final DiffStrategy matcher;
    private long leftVersion;
    private long rightVersion;

    public CompareBlockBuilder(
        BlockCallback listener, DiffModel model,
        TextNormalizer lineSource,
        DiffStrategy matcher
    ) {
        if( listener == null ) {
            throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
        }
        if( model == null ) {
            throw new IllegalArgumentException( "Argument 1 for @NotNull parameter must not be null" );
        }
        if( lineSource == null ) {
            throw new IllegalArgumentException( "Argument 2 for @NotNull parameter must not be null" );
        }
        if( matcher == null ) {
          throw new IllegalArgumentException( "Argument 3 for @NotNull parameter must not be null" );
        }
        this.listener = listener;
        this.model = model;
        this.lineSource = lineSource;
        this.matcher = matcher;
    }

    public String getName() {
        return "Compare-Block-Builder";
    }

    public void execute( Cancellable cancelled ) {
        runCompare( cancelled );
    }

    public void runCompare( Cancellable cancelled ) {
        if( cancelled == null ) {
            throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
        }

        // A cancelled or failed compare is dropped without notifying the listener.
        try {
          compare( cancelled );
        } catch( ProgressException ex ) {}

    }

    boolean isUpToDate() {
        long currLeftVersion = model.getLeftText().getVersion();
        long currRightVersion = model.getRightText().getVersion();
        return currLeftVersion == leftVersion && currRightVersion == rightVersion;
    }

    public void compare( Cancellable cancelled )
      throws ProgressException
    {
      if( cancelled == null ) {
        throw new IllegalArgumentException( "Argument 0 for @NotNull parameter must not be null" );
      }
      // Versions are taken before the compare so isUpToDate can detect edits made while it runs.
      leftVersion = model.getLeftText().getVersion();
      rightVersion = model.getRightText().getVersion();
      TwoSidedLineSequence comparator 
        = ( TwoSidedLineSequence )Profiler.measure(
          new ComparisonSupplier( this )
        );

      if( comparator == null ) {
        return;
      }
      CancelChecker cancelChecker = new CancelChecker( this, cancelled );
      List blocks = new DiffBlockBuilder( comparator, lineSource, cancelChecker ).build();

      listener.onBlocksChanged( blocks, this );
      // Text edited during block building makes the matching stale, so it is skipped.
      if( !(isUpToDate()) ) {
        return;
      }
      Set blacklist = new HashSet();
      SimilarityPredicate session = matcher.createSession();
      List thisModel 
        = BlockAligner.alignBlocks(
          comparator,
          blocks,
          blacklist,
          session,
          cancelChecker
        );

      Map thisDiff = computeMatches( thisModel, comparator, matcher, cancelChecker );
      listener.onBlocksMapped( thisModel, thisDiff, this );
    }

}
