#!/usr/bin/env python3
"""Assembles the rich client (022, 023, 024 with the extensibility tool 019) or the IDE plug-ins
(016, 017, 018) into an Equinox configuration and starts it.

    python3 .ci/eclipse/launch.py rcp|scv|ide [--sample] [--assemble-only] [--timeout S [--shot FILE.png]] [-- <-D.. and program arguments>]

  rcp  the rich client: application com.pelmevel.yfc.rcp.YRCApplication
  scv  the rich client's container application com.pelmevel.yfc.rcp.common.YRCSCVApplication
  ide  the Eclipse workbench (org.eclipse.ui.ide.workbench) with the IDE plug-ins installed

Each part becomes a bundle folder under target/eclipse/bundles: the part's classes (taken from
target/classes by the part's own source files, so run `mvn compile` first) and the part's
src/main/resources (META-INF/MANIFEST.MF, plugin.xml, icons, properties). The Eclipse bundles and
the plain libraries come from the local Maven repository as .ci/eclipse/pom.xml resolves them (SWT
by os.arch); a library jar without OSGi headers is wrapped in a bundle folder that exports its
packages. target/eclipse/<config>/configuration/config.ini lists them all (osgi.bundles), and
org.eclipse.osgi is started on it with -application. Without a DISPLAY it starts an Xvfb of its
own. With --timeout it stops the program after S seconds, first taking a screenshot of the display
into FILE.png when --shot is given (ImageMagick's import).
--sample adds the sample application plug-in of the tests (src/test/resources/rcp/sample with its
classes from target/test-classes, made by `mvn test-compile`): a menu that opens the alert search.
The workspace (-data) is target/eclipse/<config>/workspace; the log is its .metadata/.log and the
console (-consoleLog).
"""
import os, re, shutil, subprocess, sys, time, zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), '..', '..'))
OUT = os.path.join(ROOT, 'target', 'eclipse')
CLASSES = os.path.join(ROOT, 'target', 'classes')

# part folder -> extra class files (stand-ins of stubs/ that the part's bundle carries)
PARTS = {
    '021_greex': [], '023_rcp': [], '022_rcp': [], '024_store': [], '019_rcpextn': [],
    '016_core': [], '017_rule': ['org/eclipse/emf/edit/ui/provider/ExtendedImageRegistry'], '018_impl': [],
}
CONFIGS = {
    'rcp': (['021_greex', '023_rcp', '022_rcp', '024_store', '016_core', '019_rcpextn'], 'com.pelmevel.yfc.rcp.YRCApplication'),
    'scv': (['021_greex', '023_rcp', '022_rcp', '024_store', '016_core', '019_rcpextn'], 'com.pelmevel.yfc.rcp.common.YRCSCVApplication'),
    'ide': (['021_greex', '016_core', '017_rule', '018_impl'], 'org.eclipse.ui.ide.workbench'),
}
# bundles started at launch (the rest start lazily when their classes are first loaded)
STARTED = {'org.eclipse.equinox.common': '@2:start', 'org.apache.felix.scr': '@2:start',
           'org.eclipse.equinox.event': '@2:start', 'org.eclipse.core.runtime': '@start'}
# plain jars that together make one bundle under the name its users require
WRAP_TOGETHER = {'org.apache.batik.css': re.compile(r'^(batik-.*|xmlgraphics-commons-.*)\.jar$')}
# bundles whose Central build imports what the platform does not carry (servlets, JDOM, beanutils for
# commons-jxpath); wrapped like a plain jar, so those classes fail only if they are ever used
REWRAP = {'commons-jxpath': 'org.apache.commons.jxpath'}
# packages a wrapper never exports (the JRE's own)
JRE_PACKAGES = re.compile(r'^(java|javax|org\.w3c\.dom|org\.xml\.sax)(\.|$)')


def manifest_of(jar):
    with zipfile.ZipFile(jar) as z:
        try:
            text = z.read('META-INF/MANIFEST.MF').decode('utf-8', 'replace')
        except KeyError:
            return {}
    text = text.replace('\r', '').replace('\n ', '')
    return dict(l.split(': ', 1) for l in text.split('\n') if ': ' in l)


def host_libraries():
    lib = os.path.join(OUT, 'lib')
    stamp = os.path.join(lib, '.pom')
    pom = os.path.join(ROOT, '.ci', 'eclipse', 'pom.xml')
    if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(pom):
        shutil.rmtree(lib, ignore_errors=True)
        subprocess.check_call(['mvn', '-B', '-ntp', '-q', '-f', pom, 'dependency:copy-dependencies',
                               '-DoutputDirectory=' + lib])
        open(stamp, 'w').close()
    return lib


def wrap(name, version, jars):
    """A bundle folder that carries plain jars on its Bundle-ClassPath and exports their packages."""
    d = os.path.join(OUT, 'wrapped', name)
    shutil.rmtree(d, ignore_errors=True)
    os.makedirs(os.path.join(d, 'META-INF'))
    packages = set()
    for j in jars:
        shutil.copy(j, d)
        with zipfile.ZipFile(j) as z:
            for n in z.namelist():
                if n.endswith('.class') and '/' in n and not n.startswith('META-INF/'):
                    p = n.rsplit('/', 1)[0].replace('/', '.')
                    if not JRE_PACKAGES.match(p) or p.startswith('org.w3c.css'):
                        packages.add(p)
    with open(os.path.join(d, 'META-INF', 'MANIFEST.MF'), 'w') as f:
        f.write('Manifest-Version: 1.0\nBundle-ManifestVersion: 2\n')
        f.write('Bundle-SymbolicName: %s\nBundle-Version: %s\n' % (name, version))
        f.write('Bundle-ClassPath: %s\n' % ','.join(os.path.basename(j) for j in jars))
        f.write('Export-Package: %s\n' % ','.join('%s;version="%s"' % (p, version) for p in sorted(packages)))
        f.write('DynamicImport-Package: *\n')
    return d


def osgi_version(filename):
    m = re.search(r'-(\d+)(?:\.(\d+))?(?:\.(\d+))?', filename)
    return '.'.join(str(int(g or 0)) for g in m.groups()) if m else '0.0.0'


def host_bundles():
    """(symbolic name, location) of every Eclipse bundle and library, wrapped where it has to be."""
    lib = host_libraries()
    bundles, plain = [], []
    for j in sorted(os.listdir(lib)):
        if not j.endswith('.jar'):
            continue
        path = os.path.join(lib, j)
        bsn = manifest_of(path).get('Bundle-SymbolicName', '').split(';')[0].strip()
        rewrap = [n for a, n in REWRAP.items() if j.startswith(a + '-')]
        if rewrap:
            bundles.append((rewrap[0], wrap(rewrap[0], osgi_version(j), [path])))
        elif bsn:
            bundles.append((bsn, path))
        else:
            plain.append(path)
    for name, pattern in WRAP_TOGETHER.items():
        jars = [p for p in plain if pattern.match(os.path.basename(p))]
        if jars:
            bundles.append((name, wrap(name, osgi_version(os.path.basename(jars[0])), jars)))
            plain = [p for p in plain if p not in jars]
    for p in plain:
        base = os.path.basename(p)
        name = re.sub(r'-\d.*$', '', base[:-4])
        bundles.append((name, wrap(name, osgi_version(base), [p])))
    return bundles


def part_bundle(part):
    """The part's bundle folder: its resources (descriptors included) and its own classes."""
    res = os.path.join(ROOT, part, 'src', 'main', 'resources')
    mf = os.path.join(res, 'META-INF', 'MANIFEST.MF')
    bsn = manifest_of_file(mf)['Bundle-SymbolicName'].split(';')[0].strip()
    d = os.path.join(OUT, 'bundles', bsn)
    shutil.rmtree(d, ignore_errors=True)
    shutil.copytree(res, d)
    src = os.path.join(ROOT, part, 'src', 'main', 'java')
    names = []
    for dirpath, _, files in os.walk(src):
        for f in files:
            if f.endswith('.java'):
                names.append(os.path.relpath(os.path.join(dirpath, f[:-5]), src))
    for rel in names + PARTS[part]:
        folder = os.path.join(CLASSES, os.path.dirname(rel))
        base = os.path.basename(rel)
        if not os.path.isdir(folder):
            continue
        for c in os.listdir(folder):
            if c == base + '.class' or (c.startswith(base + '$') and c.endswith('.class')):
                os.makedirs(os.path.join(d, os.path.dirname(rel)), exist_ok=True)
                shutil.copy(os.path.join(folder, c), os.path.join(d, os.path.dirname(rel), c))
    return bsn, d


def manifest_of_file(path):
    with open(path) as f:
        text = f.read().replace('\r', '').replace('\n ', '')
    return dict(l.split(': ', 1) for l in text.split('\n') if ': ' in l)


def sample_bundle():
    """The tests' sample application plug-in: its descriptors and its classes from target/test-classes."""
    d = os.path.join(OUT, 'bundles', 'com.pelmevel.yfc.rcp.sample')
    shutil.rmtree(d, ignore_errors=True)
    shutil.copytree(os.path.join(ROOT, 'src', 'test', 'resources', 'rcp', 'sample'), d)
    pkg = os.path.join('com', 'pelmevel', 'yfc', 'rcp', 'sample')
    shutil.copytree(os.path.join(ROOT, 'target', 'test-classes', pkg), os.path.join(d, pkg))
    return 'com.pelmevel.yfc.rcp.sample', d


def assemble(config, sample=False):
    parts, app = CONFIGS[config]
    if not os.path.isdir(CLASSES):
        sys.exit('target/classes is missing: run mvn -B -ntp -q compile first')
    bundles = host_bundles() + [part_bundle(p) for p in parts] + ([sample_bundle()] if sample else [])
    area = os.path.join(OUT, config)
    cfg = os.path.join(area, 'configuration')
    shutil.rmtree(cfg, ignore_errors=True)
    os.makedirs(cfg)
    osgi = [loc for bsn, loc in bundles if bsn == 'org.eclipse.osgi'][0]
    entries = ['reference:file:%s%s' % (loc, STARTED.get(bsn, '')) for bsn, loc in bundles if bsn != 'org.eclipse.osgi']
    with open(os.path.join(cfg, 'config.ini'), 'w') as f:
        f.write('osgi.bundles=%s\n' % ','.join(entries))
        f.write('osgi.bundles.defaultStartLevel=4\n')
        f.write('eclipse.application=%s\n' % app)
    return osgi, cfg, app


def start_display():
    """An Xvfb server of our own on the first free display number."""
    for n in range(90, 190):
        if os.path.exists('/tmp/.X%d-lock' % n):
            continue
        xvfb = subprocess.Popen(['Xvfb', ':%d' % n, '-screen', '0', '1280x1024x24', '-nolisten', 'tcp'],
                                stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        time.sleep(1.5)
        if xvfb.poll() is None:
            return ':%d' % n, xvfb
    sys.exit('no free display for Xvfb')


def option(argv, name, default=None):
    return argv[argv.index(name) + 1] if name in argv else default


def main(argv):
    extra = []
    if '--' in argv:
        extra = argv[argv.index('--') + 1:]
        argv = argv[:argv.index('--')]
    if not argv or argv[0] not in CONFIGS:
        sys.exit(__doc__)
    config = argv[0]
    osgi, cfg, app = assemble(config, '--sample' in argv)
    print('configuration: ' + cfg, flush=True)
    if '--assemble-only' in argv:
        return 0
    java = os.path.join(os.environ['JAVA_HOME'], 'bin', 'java') if os.environ.get('JAVA_HOME') else 'java'
    vmargs = [a for a in extra if a.startswith('-D') or a.startswith('-X')]
    progargs = [a for a in extra if a not in vmargs]
    workspace = os.path.join(os.path.dirname(cfg), 'workspace')
    cmd = [java] + vmargs + ['-jar', osgi, '-configuration', cfg, '-data', workspace, '-application', app,
                             '-consoleLog', '-nosplash'] + progargs
    env = dict(os.environ)
    xvfb = None
    if not env.get('DISPLAY'):
        env['DISPLAY'], xvfb = start_display()
    timeout = option(argv, '--timeout')
    shot = option(argv, '--shot')
    proc = subprocess.Popen(cmd, env=env)
    try:
        rc = proc.wait(timeout=float(timeout) if timeout else None)
    except subprocess.TimeoutExpired:
        if shot:
            subprocess.call(['import', '-window', 'root', shot], env=env)
            print('screenshot: ' + shot, flush=True)
        proc.terminate()
        try:
            proc.wait(10)
        except subprocess.TimeoutExpired:
            proc.kill()
        print('stopped after %s s' % timeout, flush=True)
        rc = 0
    finally:
        if xvfb:
            xvfb.terminate()
    return rc


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
