# norterex_http.py - the Mercurial extension that NorteRex loads into the hg commands it runs
"""asks NorteRex for the credentials of HTTP repositories

Where a server wants a user name and password that hg knows neither from this command nor
from the [auth] configuration, the helper program that NorteRex configures (norterex.java,
norterex.classpath, norterex.mainClass, norterex.port, norterex.id, norterex.tempDir) is run
with "get URL": it prints the user name and the password on a line each, or ends with another
exit code than 0 when there are none. Credentials that the server refused are reported with
"fail URL", so NorteRex asks for them again next time.
"""

import os
import subprocess

from mercurial import error, extensions, pycompat, url, urllibcompat

testedwith = b'6.3'


def _setting(ui, name):
    """The setting from hg's configuration (--config norterex.NAME=...) or the environment."""
    value = ui.config(b'norterex', name)
    if value is not None:
        return pycompat.fsdecode(value)
    return os.environ.get('norterex.' + pycompat.sysstr(name))


def _runhelper(ui, command, uri):
    """Runs the helper with the command and the URL; returns its output lines, or None."""
    java = _setting(ui, b'java')
    if not java:
        return None
    args = [java, '-cp', _setting(ui, b'classpath') or '',
            '-Dnorterex.port=' + (_setting(ui, b'port') or ''),
            '-Dnorterex.id=' + (_setting(ui, b'id') or ''),
            '-Dnorterex.tempDir=' + (_setting(ui, b'tempDir') or ''),
            _setting(ui, b'mainClass'), command, uri]
    ui.debug(b'norterex_http: %s %s\n' % (pycompat.bytestr(command), pycompat.bytesurl(uri)))
    process = subprocess.Popen(args, stdin=subprocess.DEVNULL, stdout=subprocess.PIPE)
    output = process.communicate()[0]
    if process.returncode != 0:
        return None
    return output.decode('utf-8').splitlines()


def find_user_password(orig, self, realm, authuri):
    try:
        return orig(self, realm, authuri)
    except error.Abort:
        # hg knows no credentials and may not prompt: NorteRex asks the user
        lines = _runhelper(self.ui, 'get', authuri)
        if not lines or len(lines) < 2:
            raise
        user, passwd = lines[0], lines[1]
        self.passwddb.add_password(realm, authuri, user, passwd)
        return user, passwd


def retry_http_basic_auth(orig, self, host, req, realm):
    response = orig(self, host, req, realm)
    # None for a request that already carried credentials: the server refused them
    if response is None and req.get_header(self.auth_header, None):
        _runhelper(self.passwd.ui, 'fail', urllibcompat.getfullurl(req))
    return response


def uisetup(ui):
    extensions.wrapfunction(url.passwordmgr, 'find_user_password', find_user_password)
    extensions.wrapfunction(url.httpbasicauthhandler, 'retry_http_basic_auth', retry_http_basic_auth)
