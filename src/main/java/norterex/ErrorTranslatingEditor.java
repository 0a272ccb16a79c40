package norterex;

import java.io.IOException;
import java.io.OutputStream;

import org.tmatesoft.svn.core.SVNCancelException;
import org.tmatesoft.svn.core.SVNCommitInfo;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNPropertyValue;
import org.tmatesoft.svn.core.internal.wc.SVNErrorManager;
import org.tmatesoft.svn.core.io.ISVNEditor;
import org.tmatesoft.svn.core.io.diff.SVNDiffWindow;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * Adapts a PathEditor to the SVNKit ISVNEditor interface, turning VcsException and IOException
 * from the delegate into SVNException.
 */
public class ErrorTranslatingEditor implements ISVNEditor {

    private final PathEditor delegate;

    public ErrorTranslatingEditor(PathEditor delegate) {
        this.delegate = delegate;
    }

    public void targetRevision(long rev) throws SVNException {
        try {
            // the delegate may throw these undeclared; the dead throws keep the catch clauses legal
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.targetRevision(rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void openRoot(long rev) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.openRoot(rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void deleteEntry(String path, long rev) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.deleteEntry(path, rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void absentDir(String path) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.absentDir(path);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void absentFile(String path) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.absentFile(path);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * Only a copy source is normalized; the target path is passed through as given.
     */
    public void addDir(String path, String src, long rev) throws SVNException {
        if (src != null) {
            src = PathUtil.normalize(src);
        }
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.addDir(path, src, rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void openDir(String path, long rev) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.openDir(path, rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void changeDirProperty(String name, SVNPropertyValue value) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.changeDirProperty(name, value);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * Unlike most methods there is no dead VcsException throw here; the catch clause must be legal
     * on other grounds.
     */
    public void closeDir() throws SVNException {
        try {
            if (false) {
                throw (IOException) null;
            }
            delegate.closeDir();
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void addFile(String path, String src, long rev) throws SVNException {
        if (src != null) {
            src = PathUtil.normalize(src);
        }
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.addFile(path, src, rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void openFile(String path, long rev) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.openFile(path, rev);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void changeFileProperty(String path, String name, SVNPropertyValue value) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.changeFileProperty(path, name, value);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void closeFile(String path, String text) throws SVNException {
        try {
            if (false) {
                throw (IOException) null;
            }
            delegate.closeFile(path, text);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * reportError always throws, so the trailing return null is never reached in practice but is
     * needed to satisfy the compiler.
     */
    public SVNCommitInfo closeEdit() throws SVNException {
        try {
            if (false) {
                throw (IOException) null;
            }
            return delegate.closeEdit();
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
        return null;
    }

    public void abortEdit() throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.abortEdit();
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    public void applyTextDelta(String path, String base) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.applyTextDelta(path, base);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * As in closeEdit, the final return null follows a reportError call that always throws.
     */
    public OutputStream textDeltaChunk(String path, SVNDiffWindow window) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            return delegate.textDeltaChunk(path, window);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
        return null;
    }

    public void textDeltaEnd(String path) throws SVNException {
        try {
            if (false) {
                throw (VcsException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            delegate.textDeltaEnd(path);
        } catch (VcsException e) {
            reportError(e);
        } catch (IOException e) {
            reportError(e);
        }
    }

    /**
     * Cancellation is reported as SVNCancelException with CANCELLED so callers can tell it apart
     * from a failure; everything else becomes an UNKNOWN error raised through SVNErrorManager.
     */
    protected void reportError(Exception e) throws SVNException {
        if (e instanceof CancelException) {
            SVNErrorMessage err = SVNErrorMessage.create(SVNErrorCode.CANCELLED, e);
            throw new SVNCancelException(err);
        } else {
            SVNErrorMessage err = SVNErrorMessage.create(SVNErrorCode.UNKNOWN, e);
            SVNErrorManager.error(err, e, SVNLogType.DEFAULT);
        }
    }

}
